/*
 * Stand-in for a page of the vendored native PDF library, which cannot be had: org.apache.pdfbox
 * draws it, and its pixels become an Android Bitmap.
 */
package com.dalteza.android.jbhoomi.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.dalteza.android.jbhoomi.core.codec.CodecPage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PdfPage implements CodecPage {

    private final PDDocument document;
    private final int pageIndex;
    private final PDRectangle box;

    PdfPage(PDDocument document, int pageIndex) {
        this.document = document;
        this.pageIndex = pageIndex;
        this.box = document.getPage(pageIndex).getCropBox();
    }

    public int getWidth() {
        return Math.round(box.getWidth());
    }

    public int getHeight() {
        return Math.round(box.getHeight());
    }

    /** pageSliceBounds is a part of the page in fractions of its width and height (0 to 1). */
    public Bitmap renderBitmap(int targetWidth, int targetHeight, RectF pageSliceBounds) {
        float scaleX = targetWidth / (box.getWidth() * pageSliceBounds.width());
        float scaleY = targetHeight / (box.getHeight() * pageSliceBounds.height());
        BufferedImage image = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setBackground(Color.WHITE);
            graphics.clearRect(0, 0, targetWidth, targetHeight);
            graphics.translate(-pageSliceBounds.left * box.getWidth() * scaleX,
                    -pageSliceBounds.top * box.getHeight() * scaleY);
            new PDFRenderer(document).renderPageToGraphics(pageIndex, graphics, scaleX, scaleY);
        } catch (IOException e) {
            throw new RuntimeException("Can't render page " + pageIndex, e);
        } finally {
            graphics.dispose();
        }
        int[] pixels = image.getRGB(0, 0, targetWidth, targetHeight, null, 0, targetWidth);
        return Bitmap.createBitmap(pixels, targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
    }

    public boolean isDecoding() {
        return false;
    }

    public void waitForDecode() {
    }

    /**
     * The body is empty, so the page frees nothing of its own. The PDDocument it draws from is
     * closed only by PdfDocument.recycle, whereas the native library's page frees its own native
     * page handle here.
     */
    public void recycle() {
    }
}
