/*
 * Starts whatever activity the manifest marks as launcher and drives its pick flow through
 * Robolectric's result delivery. It then builds CropperActivity from the exact intent that was
 * started, so the cache copy is checked by decoding it. A second test writes PNGs into the
 * app-named folder before launching, since the grid is filled when the screen resumes.
 */
package com.lanlevio.cartoonphotoeditor.activity;

import static com.lanlevio.cartoonphotoeditor.TestSupport.isRed;
import static com.lanlevio.cartoonphotoeditor.TestSupport.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.lanlevio.cartoonphotoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** Opens the activity that the manifest names as the launcher, as the home screen does. */
    @SuppressWarnings("unchecked")
    private static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launch intent, so the manifest decides the class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void pickedPhotoOpensTheCropScreenAndCancelOpensNothing() throws Exception {
        Activity start = launch();
        ShadowActivity shadow = shadowOf(start);
        // The open_photo click must start an ACTION_GET_CONTENT request.
        start.findViewById(R.id.open_photo).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A cancelled result starts nothing.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        File photo = jpeg(File.createTempFile("photo", ".jpg"), 40, 20, ExifInterface.ORIENTATION_NORMAL);
        // A file URI lets the content resolver open the photo directly.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropperActivity.class.getName(), crop.getComponent().getClassName());
        Bitmap shown = CropperActivityTest.shown(Robolectric.buildActivity(CropperActivity.class, crop).setup().get());
        assertEquals(40, shown.getWidth());
        // Pixel (5, 10) lies in the red left half of the 40 x 20 photo.
        assertTrue(isRed(shown.getPixel(5, 10)));
    }

    @Test
    public void gridShowsTheSavedImages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        folder.mkdirs();
        // Two 4 x 4 PNGs; the listing only checks the .png suffix.
        for (String name : new String[]{"a.png", "b.png"})
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 90, new java.io.FileOutputStream(new File(folder, name)));

        // Launched after the files exist, since the grid is read on resume.
        GridView grid = launch().findViewById(R.id.creations);
        assertEquals(2, grid.getAdapter().getCount());
        // A child count of 2 shows that both items were also laid out.
        assertEquals(2, grid.getChildCount());
    }
}
