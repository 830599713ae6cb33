/*
 * Stand-in for the document of the vendored native PDF library, which cannot be had: it opens the
 * file with org.apache.pdfbox.
 */
package com.dalteza.android.jbhoomi.pdfdroid.codec;

import com.dalteza.android.jbhoomi.core.codec.CodecDocument;
import com.dalteza.android.jbhoomi.core.codec.CodecPage;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument implements CodecDocument {

    private final PDDocument document;

    private PdfDocument(PDDocument document) {
        this.document = document;
    }

    /** Throws a RuntimeException, as the native library does, when the file can't be opened. */
    static PdfDocument openDocument(String fileName, String password) {
        try {
            return new PdfDocument(PDDocument.load(new File(fileName), password));
        } catch (IOException e) {
            throw new RuntimeException("Can't open " + fileName, e);
        }
    }

    public int getPageCount() {
        return document.getNumberOfPages();
    }

    public CodecPage getPage(int pageNumber) {
        return new PdfPage(document, pageNumber);
    }

    public void recycle() {
        try {
            document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
