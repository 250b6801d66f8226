/*
 * Exercises the editing screen on the generated picture. A slider change shows a preview while the
 * apply row replaces the save row, and apply commits the preview into outPut. Back closes an open
 * panel before leaving. Next saves in the background and opens the share screen, or reports
 * failure and stays.
 */
package com.lanlevio.cartoonphotoeditor.activity;

import static com.lanlevio.cartoonphotoeditor.TestSupport.drag;
import static com.lanlevio.cartoonphotoeditor.TestSupport.idleFor;
import static com.lanlevio.cartoonphotoeditor.TestSupport.idleUntil;
import static com.lanlevio.cartoonphotoeditor.TestSupport.picture;
import static com.lanlevio.cartoonphotoeditor.TestSupport.pixels;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lanlevio.cartoonphotoeditor.R;
import com.lanlevio.cartoonphotoeditor.utilities.TransferUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditingImaheActivityTest {

    EditingImaheActivity editing;

    @Before
    public void open() {
        // The screen starts from TransferUtil.onBlend, so it is set before the activity is built;
        // the save test compares the written file with it.
        TransferUtil.onBlend = picture();
        editing = Robolectric.buildActivity(EditingImaheActivity.class).setup().get();
    }

    Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) editing.findViewById(R.id.ediiting_main)).getDrawable()).getBitmap();
    }

    boolean visible(int id) {
        return editing.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a tool button and lets its panel slide. */
    void tap(int id) {
        editing.findViewById(id).performClick();
        idleFor(400);
    }

    @Test
    public void sliderPreviewsApplyCommitsAndPanelsSwitch() {
        tap(R.id.brightness);
        SeekBar brightness = editing.findViewById(R.id.brightness_seekbar);
        assertTrue(brightness.isShown());
        assertEquals(50, brightness.getProgress());
        // Dragging from the middle to 80% of the width lifts progress from 50 to over 70.
        drag(brightness, brightness.getWidth() / 2f, brightness.getWidth() * 0.8f);
        assertTrue(brightness.getProgress() > 70);
        // A pending change swaps the save row for the apply row.
        assertTrue(visible(R.id.apply_btnRL));
        assertFalse(visible(R.id.save_ImageViewRL));
        Bitmap preview = shown();
        // The preview is a different bitmap object from bmp.
        assertNotSame(editing.bmp, preview);

        editing.findViewById(R.id.apply_btn).performClick();
        assertTrue(visible(R.id.save_ImageViewRL));
        assertFalse(visible(R.id.apply_btnRL));
        // Apply commits exactly the previewed pixels into outPut and swaps the rows back.
        assertArrayEquals(pixels(preview), pixels(editing.outPut));

        tap(R.id.contrast);
        SeekBar contrast = editing.findViewById(R.id.contrast_seekbar);
        // Opening another tool closes the current panel, and tapping a tool again closes its own.
        assertFalse(brightness.isShown());
        assertTrue(contrast.isShown());
        assertEquals(50, contrast.getProgress());
        tap(R.id.contrast);
        assertFalse(contrast.isShown());
    }

    @Test
    public void sharpeningIsComputedOnReleaseAndApplied() {
        tap(R.id.sharpening);
        SeekBar sharpness = editing.findViewById(R.id.sharpening_seekbar);
        // Sharpening opens at 0, so the drag from the left edge is the whole change, and the
        // pixels differ only after the finger lifts.
        assertEquals(0, sharpness.getProgress());
        int[] before = pixels(shown());
        drag(sharpness, 0, sharpness.getWidth() * 0.3f);
        assertFalse(Arrays.equals(before, pixels(shown())));
        editing.findViewById(R.id.apply_btn).performClick();
        assertArrayEquals(pixels(shown()), pixels(editing.outPut));
    }

    @Test
    public void backClosesAnOpenPanelBeforeLeaving() {
        tap(R.id.sharpening);
        editing.onBackPressed();
        idleFor(400);
        assertFalse(editing.isFinishing());
        assertFalse(editing.findViewById(R.id.sharpening_seekbar).isShown());
        editing.onBackPressed();
        // With no panel open, back leaves the screen.
        assertTrue(editing.isFinishing());
    }

    @Test
    public void saveWritesAPngAndOpensTheShareScreen() throws Exception {
        editing.findViewById(R.id.image_next).performClick();
        // Saving runs in the background, so the test waits for the started activity.
        idleUntil(() -> shadowOf(editing).peekNextStartedActivity() != null);
        Intent share = shadowOf(editing).getNextStartedActivity();
        assertEquals(ImageShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("Image_path"));
        assertTrue(saved.getName().endsWith(".png"));
        // The file is saved into a folder named after the app, the same folder StartActivity
        // lists.
        assertEquals(editing.getString(R.string.app_name), saved.getParentFile().getName());
        // With no edits, the PNG holds exactly the pixels of onBlend.
        assertArrayEquals(pixels(TransferUtil.onBlend), pixels(BitmapFactory.decodeFile(saved.getPath())));
        assertTrue(editing.isFinishing());
    }

    @Test
    public void aFailedSaveSaysSoAndStays() throws Exception {
        // A plain file where the folder should be, so the save cannot create its directory; the
        // test then waits for the progress dialog to close.
        new File(Environment.getExternalStorageDirectory(), editing.getString(R.string.app_name)).createNewFile();
        editing.findViewById(R.id.image_next).performClick();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(editing).getNextStartedActivity());
        assertFalse(editing.isFinishing());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }
}
