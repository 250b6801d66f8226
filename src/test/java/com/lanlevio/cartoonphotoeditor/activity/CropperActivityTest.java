/*
 * Drives CropperActivity on generated JPEGs. open writes a two-colour photo with a chosen EXIF
 * orientation and passes its path as IMAGE_PATH, and shown reads the bitmap held by the cropper
 * library's view. assertMadeByTransform checks the matrix Robolectric records for a transformed
 * bitmap, since those bitmaps keep no pixels.
 */
package com.lanlevio.cartoonphotoeditor.activity;

import static android.os.Looper.getMainLooper;
import static com.lanlevio.cartoonphotoeditor.TestSupport.isRed;
import static com.lanlevio.cartoonphotoeditor.TestSupport.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.lanlevio.cartoonphotoeditor.R;
import com.lanlevio.cartoonphotoeditor.utilities.TransferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropperActivityTest {

    static CropperActivity open(int width, int height, int orientation) throws Exception {
        File photo = jpeg(File.createTempFile("photo", ".jpg"), width, height, orientation);
        Intent intent = new Intent().putExtra("IMAGE_PATH", photo.getAbsolutePath());
        // setup runs create, start and resume, so the image is loaded before the test looks.
        return Robolectric.buildActivity(CropperActivity.class, intent).setup().get();
    }

    /** The bitmap that the cropper's own image view shows. */
    static Bitmap shown(CropperActivity cropper) {
        // Runs posted work first, so the view holds the newest bitmap.
        shadowOf(getMainLooper()).idle();
        ImageView view = cropper.findViewById(com.edmodo.cropper.R.id.ImageView_image);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Robolectric's bitmaps keep no pixels through a Matrix, but record it: checks that the
     * bitmap was made by a transform taking (x, y) to (toX, toY).
     */
    static void assertMadeByTransform(Bitmap bitmap, float x, float y, float toX, float toY) {
        float[] point = {x, y};
        shadowOf(bitmap).getCreatedFromMatrix().mapPoints(point);
        assertEquals(toX, point[0], 1e-4);
        assertEquals(toY, point[1], 1e-4);
    }

    @Test
    public void largePhotoIsDownSampledAndTurnedUpright() throws Exception {
        // 2100 x 1600 halved is 1050 x 800. The 90-degree tag then swaps the sides to 800 x 1050,
        // and (1, 0) going to (0, 1) is a quarter turn clockwise in screen axes.
        Bitmap shown = shown(open(2100, 1600, ExifInterface.ORIENTATION_ROTATE_90));
        assertEquals(800, shown.getWidth());
        assertEquals(1050, shown.getHeight());
        assertMadeByTransform(shown, 1, 0, 0, 1);
    }

    @Test
    public void sampleSizeKeepsBothSidesAtLeastTheRequestedSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each row is width, height and expected sample for a 1024 x 768 request. 4000 x 3000
        // halves to 2000 x 1500, but quartered it would be 1000 x 750, too small. 5000 squared at
        // 4 is 1250. 8000 x 700 is already below 768 high, so it gets 1.
        int[][] sizeAndSample = {{4000, 3000, 2}, {1024, 768, 1}, {5000, 5000, 4}, {8000, 700, 1}};
        for (int[] c : sizeAndSample) {
            options.outWidth = c[0];
            options.outHeight = c[1];
            assertEquals(c[2], CropperActivity.calculateInSampleSize(options, 1024, 768));
        }
    }

    @Test
    public void buttonsRotateAndFlipTheImage() throws Exception {
        CropperActivity cropper = open(40, 20, ExifInterface.ORIENTATION_NORMAL);
        cropper.findViewById(R.id.btn_horizontal).performClick();
        // A horizontal flip negates x; each check reads only the matrix of the latest bitmap.
        assertMadeByTransform(shown(cropper), 1, 0, -1, 0);
        cropper.findViewById(R.id.btn_vertical).performClick();
        assertMadeByTransform(shown(cropper), 0, 1, 0, -1);
        cropper.findViewById(R.id.btn_clockWise).performClick();
        // A quarter turn of the 40 x 20 image makes it 20 wide, and the anticlockwise turn brings
        // back 40.
        assertEquals(20, shown(cropper).getWidth());
        assertMadeByTransform(cropper.mainBmp, 1, 0, 0, 1);
        cropper.findViewById(R.id.btn_anticlockWise).performClick();
        assertEquals(40, shown(cropper).getWidth());
        assertMadeByTransform(cropper.mainBmp, 0, 1, 1, 0);
    }

    @Test
    public void doneHandsTheCroppedImageToTheEffectScreen() throws Exception {
        CropperActivity cropper = open(40, 20, ExifInterface.ORIENTATION_NORMAL);
        // Lets the image finish loading before Done is pressed.
        shadowOf(getMainLooper()).idle();
        cropper.findViewById(R.id.toolbar_done).performClick();
        Intent next = shadowOf(cropper).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Left edge, middle row: this lies in the red half of the photo, so the handed-on bitmap
        // keeps the original left side.
        assertTrue(isRed(TransferUtil.onBlend.getPixel(1, TransferUtil.onBlend.getHeight() / 2)));
        assertTrue(cropper.isFinishing());
    }

    @Test
    public void backWithNoAdFinishes() throws Exception {
        CropperActivity cropper = open(40, 20, ExifInterface.ORIENTATION_NORMAL);
        cropper.findViewById(R.id.toolbar_back).performClick();
        assertTrue(cropper.isFinishing());
        // The first activity is already finishing, so system back is tried on a fresh one.
        cropper = open(40, 20, ExifInterface.ORIENTATION_NORMAL);
        cropper.onBackPressed();
        assertTrue(cropper.isFinishing());
    }
}
