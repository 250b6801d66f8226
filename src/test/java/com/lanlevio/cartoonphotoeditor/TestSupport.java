/*
 * Helpers that build input images, read pixels back, and drive the Robolectric main looper and
 * touch dispatch. The JPEG maker writes through javax.imageio and then stamps EXIF, while the
 * bitmap maker uses Android pixels. The idle helpers let posted or delayed work finish before a
 * test asserts.
 */
package com.lanlevio.cartoonphotoeditor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Images and touches for the screen tests. */
public class TestSupport {

    /** A JPEG whose left half is red and right half blue, with the given EXIF orientation. */
    public static File jpeg(File file, int width, int height, int orientation) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, width / 2, height);
        g.setColor(Color.BLUE);
        // width - width / 2 keeps odd widths fully covered: 41 gives a 20-wide red part and a
        // 21-wide blue part.
        g.fillRect(width / 2, 0, width - width / 2, height);
        ImageIO.write(image, "jpg", file);
        // ImageIO writes no orientation, so the tag is added afterwards and saveAttributes
        // rewrites the file.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** A picture with edges and gradients, so that every effect leaves a mark. */
    public static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // Red rises 4 per column (0..236) and blue 6 per row (0..234), while green alternates 0
        // and 200 on 10-pixel squares: x 15, y 5 gives (1 + 0) % 2 * 200 = 200.
        for (int x = 0; x < 60; x++)
            for (int y = 0; y < 40; y++)
                bitmap.setPixel(x, y, android.graphics.Color.rgb(x * 4, (x / 10 + y / 10) % 2 * 200, y * 6));
        return bitmap;
    }

    public static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    public static boolean isRed(int pixel) {
        return android.graphics.Color.red(pixel) > 200 && android.graphics.Color.blue(pixel) < 60;
    }

    public static void idleFor(long millis) {
        // Advances the paused main looper's clock, so delayed posts such as animation frames run.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Lets background work (AsyncTask) and the main looper run until done holds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 2000 rounds of 5 ms, about 10 seconds. It then returns without failing,
        // leaving the test's own assertion to report.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** A finger put down at x and lifted at toX, on the vertical middle of the view. */
    public static void drag(View view, float x, float toX) {
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // One move step 50 ms after the down, then the lift 50 ms later at the same point.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(getMainLooper()).idle();
    }
}
