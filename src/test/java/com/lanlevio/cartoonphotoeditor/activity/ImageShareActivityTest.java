/*
 * Writes a 12 x 8 PNG, opens the share screen on its path and checks the decoded image's width. It
 * then clicks share and unwraps the started chooser to check the inner send intent's action, type
 * and stream.
 */
package com.lanlevio.cartoonphotoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.lanlevio.cartoonphotoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageShareActivityTest {

    @Test
    public void showsTheSavedImageAndSendsIt() throws Exception {
        File saved = File.createTempFile("saved", ".png");
        Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, new FileOutputStream(saved));
        Intent open = new Intent().putExtra("Image_path", saved.getPath());
        ImageShareActivity share = Robolectric.buildActivity(ImageShareActivity.class, open).setup().get();
        ImageView image = share.findViewById(R.id.share_image);
        // A width of 12 shows that the file at that path was decoded and shown.
        assertEquals(12, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        share.findViewById(R.id.share).performClick();
        // The activity starts the chooser, which carries the ACTION_SEND intent under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream is the file URI of the very path passed in.
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
