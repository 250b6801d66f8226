/*
 * A single static slot: whichever screen last assigns it decides what the next one reads.
 */
package com.lanlevio.cartoonphotoeditor.utilities;

import android.graphics.Bitmap;

/**
 * Hands the image being edited from one screen to the next.
 */
public class TransferUtil {
    public static Bitmap onBlend;
}
