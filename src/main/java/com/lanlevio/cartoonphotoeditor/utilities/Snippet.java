/*
 * Both passes run through one line routine that keeps per-channel running sums, so the work per
 * pixel does not grow with the radius.
 */
package com.lanlevio.cartoonphotoeditor.utilities;

/**
 * Pixel helpers shared by the effect and editing screens.
 */
public class Snippet {

    /**
     * Box blur of ARGB pixels over a (2 * radius + 1) square, one pass along the rows and one
     * along the columns, edges repeated; radius 0 gives an unchanged copy.
     */
    public static int[] BlurredBitmap(int[] pixels, int radius, int width, int height) {
        // Rows are width pixels each, with adjacent pixels 1 apart and rows width apart; the
        // column pass swaps these.
        int[] rows = blurLines(pixels, radius, width, height, 1, width);
        return blurLines(rows, radius, height, width, width, 1);
    }

    /**
     * Blurs count lines of length pixels each; step lies between two pixels of a line, stride
     * between the starts of two lines.
     */
    private static int[] blurLines(int[] in, int radius, int length, int count, int step, int stride) {
        int[] out = new int[in.length];
        int window = 2 * radius + 1;
        for (int line = 0; line < count; line++) {
            int start = line * stride;
            int[] sums = new int[4];
            // Primes the window centred on pixel 0. With radius 1 the indices -1, 0, 1 clamp to 0,
            // 0, 1, so the edge pixel counts twice.
            for (int i = -radius; i <= radius; i++)
                add(sums, in[start + clamp(i, length) * step], 1);
            for (int i = 0; i < length; i++) {
                int pixel = 0;
                // Integer division truncates; channel c sits at bits 8c, with alpha at c = 3.
                for (int c = 0; c < 4; c++)
                    pixel |= (sums[c] / window) << (c * 8);
                out[start + i * step] = pixel;
                // Slides the window one pixel: adds the index entering on the right and drops the
                // one leaving on the left, both clamped to the line.
                add(sums, in[start + clamp(i + radius + 1, length) * step], 1);
                add(sums, in[start + clamp(i - radius, length) * step], -1);
            }
        }
        return out;
    }

    private static void add(int[] sums, int pixel, int sign) {
        for (int c = 0; c < 4; c++)
            sums[c] += sign * ((pixel >>> (c * 8)) & 0xff);
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }
}
