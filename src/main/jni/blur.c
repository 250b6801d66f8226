/*
 * The native library "blur" behind com.lanlevio.cartoonphotoeditor.effects.Filters.
 * Pixels are ARGB ints. Each operation changes its first array in place, keeps its alpha and
 * returns that array.
 */
#include <jni.h>
#include <math.h>

#define CHANNEL(p, shift) (((p) >> (shift)) & 0xff)
#define RGB(r, g, b) (((r) << 16) | ((g) << 8) | (b))

typedef int (*blend)(int base, int mask);

static int clamp(int v) {
    return v < 0 ? 0 : v > 255 ? 255 : v;
}

static int grey(int p) {
    return (CHANNEL(p, 16) * 299 + CHANNEL(p, 8) * 587 + CHANNEL(p, 0) * 114) / 1000;
}

/* Runs f on each pixel of pixels with the pixel at the same place in mask (or itself). */
static jintArray apply(JNIEnv *env, jintArray pixels, jintArray mask, blend f) {
    jsize n = (*env)->GetArrayLength(env, pixels);
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    jint *m = mask ? (*env)->GetIntArrayElements(env, mask, NULL) : p;
    for (jsize i = 0; i < n; i++)
        p[i] = (p[i] & 0xff000000) | f(p[i], m[i]);
    if (mask)
        (*env)->ReleaseIntArrayElements(env, mask, m, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, pixels, p, 0);
    return pixels;
}

/* Blends each of red, green and blue on its own. */
static int per_channel(int p, int m, blend f) {
    return RGB(f(CHANNEL(p, 16), CHANNEL(m, 16)), f(CHANNEL(p, 8), CHANNEL(m, 8)), f(CHANNEL(p, 0), CHANNEL(m, 0)));
}

static int multiply(int a, int b) { return a * b / 255; }

static int dodge(int a, int b) { return b == 255 ? 255 : clamp(a * 255 / (255 - b)); }

static int sharpen(int blurred, int original) { return clamp(2 * original - blurred); }

static int soft_light(int a, int b) {
    double x = a / 255.0, y = b / 255.0;
    double r = y < 0.5 ? 2 * x * y + x * x * (1 - 2 * y) : 2 * x * (1 - y) + sqrt(x) * (2 * y - 1);
    return (int) (r * 255 + 0.5);
}

static int multiply_rgb(int p, int m) { return per_channel(p, m, multiply); }
static int dodge_rgb(int p, int m) { return per_channel(p, m, dodge); }
static int sharpen_rgb(int p, int m) { return per_channel(p, m, sharpen); }
static int soft_light_rgb(int p, int m) { return per_channel(p, m, soft_light); }
static int invert_rgb(int p, int m) { return ~p & 0xffffff; }

static int grey_rgb(int p, int m) {
    int g = grey(p);
    return RGB(g, g, g);
}

static int block_rgb(int p, int m) { return grey(p) < 128 ? 0 : 0xffffff; }

/* Hue and saturation of m with the lightness of p (the non-separable "color" blend). */
static int color_rgb(int p, int m) {
    double c[3] = {CHANNEL(m, 16), CHANNEL(m, 8), CHANNEL(m, 0)};
    double l = 0.3 * CHANNEL(p, 16) + 0.59 * CHANNEL(p, 8) + 0.11 * CHANNEL(p, 0);
    double d = l - (0.3 * c[0] + 0.59 * c[1] + 0.11 * c[2]);
    double lo = 255, hi = 0;
    for (int i = 0; i < 3; i++) {
        c[i] += d;
        lo = fmin(lo, c[i]);
        hi = fmax(hi, c[i]);
    }
    for (int i = 0; i < 3; i++) {
        if (lo < 0)
            c[i] = l + (c[i] - l) * l / (l - lo);
        if (hi > 255)
            c[i] = l + (c[i] - l) * (255 - l) / (hi - l);
    }
    return RGB(clamp((int) (c[0] + 0.5)), clamp((int) (c[1] + 0.5)), clamp((int) (c[2] + 0.5)));
}

/* Filters.name(int[] pixels, int[] mask) and Filters.name(int[] pixels), each through f. */
#define WITH_MASK(name, f) JNIEXPORT jintArray JNICALL Java_com_lanlevio_cartoonphotoeditor_effects_Filters_##name( \
        JNIEnv *env, jclass cls, jintArray pixels, jintArray mask) { return apply(env, pixels, mask, f); }
#define ALONE(name, f) JNIEXPORT jintArray JNICALL Java_com_lanlevio_cartoonphotoeditor_effects_Filters_##name( \
        JNIEnv *env, jclass cls, jintArray pixels) { return apply(env, pixels, NULL, f); }

WITH_MASK(applyMultiply, multiply_rgb)
WITH_MASK(applySoftLight, soft_light_rgb)
/* pixels holds the blurred image, mask the untouched one: each is pushed away from its blur. */
WITH_MASK(applySharpening, sharpen_rgb)
WITH_MASK(applyPencilSketch, dodge_rgb)
WITH_MASK(applyColor, color_rgb)
ALONE(applyInvert, invert_rgb)
ALONE(applyBlock, block_rgb)
ALONE(applySaturation, grey_rgb)
