package com.fivehundredpx.android.blur;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Replacement for the 500px blur library: a Glide transformation that scales the image down and
 * box-blurs it.
 */
public class BlurTransform extends BitmapTransformation {

    private static final int SCALE = 4;
    private static final int RADIUS = 3;
    private static final byte[] ID = "com.fivehundredpx.android.blur.BlurTransform".getBytes(StandardCharsets.UTF_8);

    /**
     * The context is ignored in this stub, and the image is shrunk and box-blurred in plain Java.
     * The 500px blur library instead uses the context to run its blur through RenderScript.
     */
    public BlurTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        final int width = Math.max(1, toTransform.getWidth() / SCALE);
        final int height = Math.max(1, toTransform.getHeight() / SCALE);
        final Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 2; pass++) {
            pixels = blur(pixels, width, height, 1, width);
            pixels = blur(pixels, height, width, width, 1);
        }
        final Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * Averages each pixel with its RADIUS neighbours along one direction: lines of length pixels
     * whose elements lie step apart, the lines themselves lineStep apart.
     */
    private static int[] blur(int[] in, int length, int lines, int step, int lineStep) {
        final int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    final int c = in[line * lineStep + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[line * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransform;
    }

    @Override
    public int hashCode() {
        return BlurTransform.class.hashCode();
    }
}
