/*
 * Displays one PDF page as a bitmap and zooms it with a pinch. open and renderDocument turn a file
 * URI into a display-wide bitmap through the PdfContext, which must be set before open is called.
 * Touch events feed a ScaleGestureDetector whose scale callbacks update a single matrix, with the
 * zoom clamped between 1 and maxZoom. The view tells the shared pager to hold paging whenever the
 * page is zoomed in.
 */
package com.dalteza.android.jbhoomi.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.dalteza.android.jbhoomi.core.codec.CodecDocument;
import com.dalteza.android.jbhoomi.core.codec.CodecPage;
import com.dalteza.android.jbhoomi.pdfdroid.codec.PdfContext;

/**
 * Shows one rendered PDF page; a pinch zooms it up to the max zoom, and while it is zoomed in the
 * pager's paging is held.
 */
public class DocumentNewView extends ImageView {

    private final Display display;
    private final AwesomePagerActivity.CustomViewPager customViewPager;
    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    private PdfContext pdfContext;
    private float maxZoom = 1f;
    private float zoom = 1f;

    public DocumentNewView(Activity activity, Display display, AwesomePagerActivity.CustomViewPager customViewPager) {
        super(activity);
        this.display = display;
        this.customViewPager = customViewPager;
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setPdfContext(PdfContext pdfContext) {
        this.pdfContext = pdfContext;
    }

    public CodecDocument open(Uri uri) {
        return pdfContext.openDocument(uri.getPath());
    }

    /** Renders the document's first page as wide as the display, keeping its proportions. */
    public Bitmap renderDocument(CodecDocument document) {
        CodecPage page = document.getPage(0);
        int width = display.getWidth();
        // Height keeps the page's proportions with integer maths: a 600x800 page on a 480 px
        // display gives 480*800/600 = 640.
        int height = width * page.getHeight() / page.getWidth();
        Bitmap bitmap = page.renderBitmap(width, height, new RectF(0, 0, 1, 1));
        // Both page and document are recycled here, so a document serves exactly one render.
        page.recycle();
        document.recycle();
        return bitmap;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Consuming every event keeps the whole gesture, including the second finger, flowing to
        // this view.
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Example with maxZoom 3: zoom 1 and factor 1.5 give 1.5, so postScale is by 1.5; a later
        // factor of 0.5 gives 0.75, clamped to 1, so the scale applied is 1/1.5.
        float newZoom = Math.max(1f, Math.min(zoom * factor, maxZoom));
        matrix.postScale(newZoom / zoom, newZoom / zoom, focusX, focusY);
        zoom = newZoom;
        // Back at 1, the matrix is reset to drop any translation left over from the focus points,
        // and paging is released.
        if (zoom == 1f) {
            matrix.reset();
        }
        setImageMatrix(matrix);
        customViewPager.setPagingEnabled(zoom == 1f);
    }
}
