/*
 * Contract for an entry point that opens documents by file name and releases its resources.
 */
package com.dalteza.android.jbhoomi.core.codec;

import android.content.ContentResolver;

public interface CodecContext {
    void setContentResolver(ContentResolver contentResolver);

    CodecDocument openDocument(String fileName);

    void recycle();

}
