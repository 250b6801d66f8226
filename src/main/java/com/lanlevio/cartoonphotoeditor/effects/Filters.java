/*
 * Declares the native pixel operations used by the effect pipeline: each takes int pixel arrays
 * and returns an int array. All of them are implemented in the native library that loads when the
 * class is first initialized.
 */
package com.lanlevio.cartoonphotoeditor.effects;

public class Filters {
    public static native int[] applyMultiply(int pixels[], int mask[]);

    public static native int[] applySoftLight(int pixels[],int mask[]);

    public static native int[] applyInvert(int[] pixels);

    public static native int[] applySharpening(int[] pixels,int mask[]);

    public static native int[] applyDivide(int pixels[],int mask[]);

    public static native int[] applyLinearLight(int[] pixels, int mask[]);

    public static native int[] applyBlock(int[] pixels);

    public static native int[] applyPencilSketch(int[] pixels,int mask[]);

    public static native int[] applyColor(int[] pixel,int[] color);

    public static native int[] applySaturation(int[] image);

    public static native int[] applySmartBlur(int[] image, int radius, int threshold);

    static {
        // If the library cannot be found this throws UnsatisfiedLinkError, which makes the first
        // use of Filters fail.
        System.loadLibrary("blur");
    }
}
