/*
 * Stand-in for the loader of the vendored native PDF library, which cannot be had: rendering is
 * handed on to org.apache.pdfbox (see pdfdroid.codec.PdfDocument), so there is nothing to load.
 */
package com.dalteza.android.jbhoomi.core;

public class VuDroidLibraryLoader {

    public static void load() {
    }
}
