/*
 * Feeds one- to three-pixel arrays to Filters and Snippet.BlurredBitmap and compares exact packed
 * ARGB results, so any rounding change shows up.
 */
package com.lanlevio.cartoonphotoeditor.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import com.lanlevio.cartoonphotoeditor.utilities.Snippet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The blend rules of the native library, on single pixels, and the blur they work with. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    static int[] px(int... pixels) {
        return pixels;
    }

    @Test
    public void blendRulesWorkPerChannelInPlaceAndKeepAlpha() {
        int[] pixels = px(0x80ff8040);
        // Multiply returns its first array, changed in place: 0xff × 0x80 / 255 = 0x80, 0x80 gives
        // 0x40, 0x40 gives 0x20, and alpha 0x80 comes from the base.
        assertSame(pixels, Filters.applyMultiply(pixels, px(0xff808080)));
        assertArrayEquals(px(0x80804020), pixels);
        // Invert gives 255 minus each colour channel and keeps alpha 0x7f.
        assertArrayEquals(px(0x7f00ffc0), Filters.applyInvert(px(0x7fff003f)));
        // Colour dodge: base / (1 - blend), white where the blend is white.
        assertArrayEquals(px(0xffff40ff), Filters.applyPencilSketch(px(0xff804040), px(0xff8000ff)));
        // Soft light: a dark blend darkens, a light one lightens, mid grey keeps the base.
        assertArrayEquals(px(0xff608080), Filters.applySoftLight(px(0xff808080), px(0xff408080)));
        // Base 0x80 under white lightens to 0xb5. In the sharpening check after it, the first
        // argument acts as the blurred one: 2 × 0x90 − 0x80 = 0xa0, 2 × 0xc0 − 0x80 clamps to
        // 0xff, and 2 × 0x40 − 0x80 = 0.
        assertArrayEquals(px(0xffb5b5b5), Filters.applySoftLight(px(0xff808080), px(0xffffffff)));
        // Unsharp mask: the untouched value pushed away from the blurred one, clamped.
        assertArrayEquals(px(0xffa0ff00), Filters.applySharpening(px(0xff808080), px(0xff90c040)));
    }

    @Test
    public void greyLevelRules() {
        // 0x97 = 151 is what the 0.299/0.587/0.114 weights give for (255, 128, 0), with alpha 0x40
        // kept.
        assertArrayEquals(px(0x40979797), Filters.applySaturation(px(0x40ff8000)));
        // Black or white, split between 0x7f and 0x80.
        assertArrayEquals(px(0xff000000, 0xffffffff), Filters.applyBlock(px(0xff7f7f7f, 0xff808080)));
        // Colour: hue and saturation of the second, lightness of the first.
        assertArrayEquals(px(0xff000000, 0xffffffff, 0xff5858ff),
                Filters.applyColor(px(0xff000000, 0xffffffff, 0xff6a6a6a), px(0xff0000ff, 0xffff0000, 0xff0000ff)));
    }

    @Test
    public void blurAveragesOverTheRadiusAndRadiusZeroKeepsThePixels() {
        int[] row = px(0xff000000, 0xff000000, 0xff0000ff, 0xff000000, 0xff000000);
        assertArrayEquals(row, Snippet.BlurredBitmap(row, 0, 5, 1));
        // One blue 255 spread over three pixels gives 85 = 0x55 each. In the column case that
        // follows, the top window 255, 255, 0 gives 0xaa and the bottom window 255, 0, 0 gives
        // 0x55.
        assertArrayEquals(px(0xff000000, 0xff000055, 0xff000055, 0xff000055, 0xff000000), Snippet.BlurredBitmap(row, 1, 5, 1));
        // Edges repeat, and columns blur like rows.
        assertArrayEquals(px(0xff0000aa, 0xff000055), Snippet.BlurredBitmap(px(0xff0000ff, 0xff000000), 1, 1, 2));
    }
}
