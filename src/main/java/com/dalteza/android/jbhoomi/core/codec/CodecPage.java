/*
 * Contract for one page of an opened document: its size, rendering a slice to a bitmap, waiting on
 * decoding, and release.
 */
package com.dalteza.android.jbhoomi.core.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface CodecPage {
    int getWidth();

    int getHeight();

    Bitmap renderBitmap(int targetWidth, int targetHeight, RectF pageSliceBounds);

    boolean isDecoding();

    void waitForDecode();

    void recycle();
}
