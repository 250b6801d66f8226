/*
 * Drives the effects screen: the thumbnail strip's items and spacing, one rendered effect per
 * tapped thumbnail, and the next and back buttons. Taps are made by dragging the
 * HorizontalListView, since its items are reached by scrolling.
 */
package com.lanlevio.cartoonphotoeditor.activity;

import static com.lanlevio.cartoonphotoeditor.TestSupport.drag;
import static com.lanlevio.cartoonphotoeditor.TestSupport.idleUntil;
import static com.lanlevio.cartoonphotoeditor.TestSupport.picture;
import static com.lanlevio.cartoonphotoeditor.TestSupport.pixels;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.cartoonphotoeditor.R;
import com.lanlevio.cartoonphotoeditor.adapters.HorizontalListView;
import com.lanlevio.cartoonphotoeditor.utilities.TransferUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity effects;
    HorizontalListView strip;

    @Before
    public void open() {
        TransferUtil.onBlend = picture();
        effects = Robolectric.buildActivity(MainActivity.class).setup().get();
        strip = effects.findViewById(R.id.hView);
    }

    @Test
    public void stripShowsTheSevenNamedThumbnailsSpacedApart() {
        String[] names = {"Oil Paint", "Dark Fx", "Artistic", "B & W", "Drawing", "Sketch", "Lightning"};
        assertEquals(7, strip.getChildCount());
        for (int i = 0; i < 7; i++) {
            ViewGroup item = (ViewGroup) strip.getChildAt(i);
            // Each item is a group with the image first and the label second.
            assertEquals(names[i], ((TextView) item.getChildAt(1)).getText().toString());
            assertTrue(((ImageView) item.getChildAt(0)).getDrawable() != null);
        }
        // onLayout places neighbours dividerWidth apart, so this checks that the width is 30.
        assertEquals(30, strip.getChildAt(1).getLeft() - strip.getChildAt(0).getRight());
    }

    @Test
    public void eachTappedThumbnailRendersItsOwnEffect() throws Exception {
        Set<String> results = new HashSet<String>();
        int[] before = pixels(TransferUtil.onBlend);
        for (int i = 0; i < 7; i++) {
            // The row scrolls: drag the thumbnail into view before tapping it.
            View item = strip.getChildAt(i);
            // Pulls the item's left edge to x 40: the finger moves item.left - scrollX leftwards,
            // so scrollX becomes item.left, clamped at the row's end.
            drag(strip, item.getLeft() - strip.getScrollX() + 40, 40);
            float middle = (item.getLeft() + item.getRight()) / 2f - strip.getScrollX();
            // Down and up at the same point with no travel counts as a tap.
            drag(strip, middle, middle);
            // Rendering runs behind a progress dialog, so the test waits until it closes.
            idleUntil(() -> !effects.mProgressDialog.isShowing());
            Bitmap shown = ((BitmapDrawable) ((ImageView) effects.findViewById(R.id.main)).getDrawable()).getBitmap();
            // The rendered bitmap is also left in onBlend.
            assertArrayEquals(pixels(shown), pixels(TransferUtil.onBlend));
            // Arrays are turned into strings so that distinct results can be counted in a set.
            results.add(java.util.Arrays.toString(pixels(shown)));
        }
        // Seven distinct results, none equal to the input, show that every effect changes the
        // picture differently.
        assertEquals(7, results.size());
        assertFalse(results.contains(java.util.Arrays.toString(before)));
    }

    @Test
    public void nextOpensEditingAndBackFinishes() {
        effects.findViewById(R.id.image_next).performClick();
        assertEquals(EditingImaheActivity.class.getName(),
                shadowOf(effects).getNextStartedActivity().getComponent().getClassName());
        effects.findViewById(R.id.image_back).performClick();
        assertTrue(effects.isFinishing());
    }
}
