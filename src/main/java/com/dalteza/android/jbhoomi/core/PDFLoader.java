/*
 * Renders PDF pages to bitmaps on one background thread and shows them in DocumentNewView
 * instances. Results are cached by Uri through soft references, so memory pressure can reclaim
 * them. displayPDF shows a cached bitmap at once; otherwise it queues a request and meanwhile
 * shows a scaled-down page_render.png placeholder from the janmabhoomi directory. Requests sit on
 * a stack guarded by synchronizing on it, so the most recent request is rendered first, and
 * earlier pending requests for the same view are dropped. The loader thread renders through the
 * view's own open and renderDocument, caches the bitmap and posts it to the UI thread through
 * BitmapDisplayer.
 */
package com.dalteza.android.jbhoomi.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.dalteza.android.jbhoomi.common.CommonLogic;
import com.dalteza.android.jbhoomi.pdfdroid.codec.PdfContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class PDFLoader {

    // Written by the loader thread and read on the UI thread.
    private Map<Uri, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<Uri, SoftReference<Bitmap>>());
    private static final String TAG = "PDFLoader";


    /**
     * Per-issue directory under janmabhoomi, created with its parent directories if it does not
     * exist.
     */
    private File pdfFile;


    // Processing Queue of pdfs for loading
    private PdfsToQueue pdfsToQueue = new PdfsToQueue();

    /**
     * There is one loader thread per PDFLoader, started by queuePhoto on the first request.
     */
    private PhotosLoader photoLoaderThread = new PhotosLoader();

    public PDFLoader(Context context, String issueDate) {
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);

        // From Android 11 (API level R) the app-specific external files directory is used; earlier
        // versions use the root of shared external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pdfFile = new File(context.getExternalFilesDir(null) + "/janmabhoomi/" + issueDate);
        } else {
            pdfFile = new File(Environment.getExternalStorageDirectory().getPath() + "/janmabhoomi/" + issueDate);
        }
        if (!pdfFile.exists())
            pdfFile.mkdirs();
    }

    /**
     * The placeholder is decoded on the calling thread. BitmapDisplayer replaces it once the
     * loader has rendered the page.
     */
    public void displayPDF(Uri uri, Activity activity, DocumentNewView documentNewP) {
        Log.i("Url value :",uri.toString());
        if (cache.containsKey(uri)) { //checking the cache for existent pdf Bitmap
            SoftReference<Bitmap> pdfBitmap = cache.get(uri);

            if (pdfBitmap.get() != null) {
                CommonLogic.logMessage("Bitmap :- " + pdfBitmap.get(), "PDFLoader", Log.VERBOSE);
                documentNewP.setImageBitmap(pdfBitmap.get());
            } else {
                // A cleared soft reference is handled like a cache miss: the page is rendered
                // again and its cache entry is overwritten.
                queuePhoto(uri, activity, documentNewP);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    documentNewP.setImageBitmap(
                            decodeFile(new File(activity.getApplicationContext().getExternalFilesDir(null) + "/janmabhoomi/" + "page_render.png")));
                } else {
                    documentNewP.setImageBitmap(
                            decodeFile(new File(Environment.getExternalStorageDirectory().getPath() + "/janmabhoomi/" + "page_render.png")));
                }
            }
        } else {
            queuePhoto(uri, activity, documentNewP);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                documentNewP.setImageBitmap(
                        decodeFile(new File(activity.getApplicationContext().getExternalFilesDir(null) + "/janmabhoomi/" + "page_render.png")));
            } else {
                documentNewP.setImageBitmap(
                        decodeFile(new File(Environment.getExternalStorageDirectory().getPath() + "/janmabhoomi/" + "page_render.png")));
            }
        }
    }

    private void queuePhoto(Uri uri, Activity activity,
                            DocumentNewView documentNewP) {
        // Earlier requests for this same view are removed before the new one is pushed, so the
        // view receives only the page it asked for last.
        pdfsToQueue.Clean(documentNewP);
        PdfToLoad p = new PdfToLoad(uri, documentNewP);

        synchronized (pdfsToQueue.photosToLoad) {
            pdfsToQueue.photosToLoad.push(p);
            pdfsToQueue.photosToLoad.notifyAll(); //wakes the loader thread waiting on the queue
        }

        // Checking for the NEW state keeps start() from being called twice, which would throw
        // IllegalThreadStateException.
        if (photoLoaderThread.getState() == Thread.State.NEW)
            photoLoaderThread.start(); //starts the loader thread on first use
    }


    private Bitmap getBitmap(Uri uri, DocumentNewView documentNew) {


        // Each render gets a fresh PdfContext before the uri is opened.
        documentNew.setPdfContext(new PdfContext());

        Bitmap bitmap = documentNew.renderDocument(documentNew.open(uri)); //getting the bitmap image of pdf

        CommonLogic.logMessage("Bitmap:- " + bitmap, "Bitmap data from render Bitmap", Log.VERBOSE);
        documentNew.setMaxZoom(4f);

        System.gc();
        return bitmap;
    }


    /**
     * Smallest width and height, in pixels, that the halving in decodeFile may reach.
     */
    private static final int REQUIRED_SIZE = 70;

    /**
     * Returns null when the file cannot be opened or read.
     */
    private Bitmap decodeFile(File f) {
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This pass only fills outWidth and outHeight without allocating pixels, so the file
            // is opened a second time for the real decode.
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            // Find the scale value by halving the size until it would drop below REQUIRED_SIZE
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            // The scale counts the halvings plus one. For example, 600x400 halves to 300x200 and
            // then to 150x100, then stops because 100/2 = 50 is below 70, giving a scale of 3.
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale++;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory
                        .decodeStream(in, null, o2);
            }
        } catch (IOException e) {
        }
        return null;
    }


    /**
     * Pairs a page Uri with the view that should display it.
     */
    private class PdfToLoad {
        public Uri url;
        public DocumentNewView documentView;

        public PdfToLoad(Uri u, DocumentNewView i) {
            url = u;
            documentView = i;
        }
    }

    class PhotosLoader extends Thread {
        public void run() {
            try {
                while (true) {
                    //thread waits until there are pdfs in the queue to be rendered
                    synchronized (pdfsToQueue.photosToLoad) { //synchronizing the queue of PdfsToQueue
                        if (pdfsToQueue.photosToLoad.size() == 0)
                            pdfsToQueue.photosToLoad.wait();
                    }
                    // The size is checked again because wait() can return without an item having
                    // been pushed, for example on a spurious wakeup.
                    if (pdfsToQueue.photosToLoad.size() != 0) {
                        PdfToLoad photoToLoad;
                        synchronized (pdfsToQueue.photosToLoad) {
                            photoToLoad = pdfsToQueue.photosToLoad.pop();
                        }
                        // Rendering happens outside the lock, so queuePhoto can keep pushing
                        // requests while a page renders.
                        Bitmap bmp = getBitmap(photoToLoad.url, photoToLoad.documentView);
                        cache.put(photoToLoad.url, new SoftReference<Bitmap>(bmp)); //adding images into the cache
                        Log.i("uri get value put value", cache.get(photoToLoad.url).toString());
                        BitmapDisplayer bmpDisplayer = new BitmapDisplayer(
                                bmp, photoToLoad.documentView);
                        // The view's Context must be an Activity for the result to be posted to
                        // the UI thread.
                        Activity a = (Activity) photoToLoad.documentView
                                .getContext();
                        a.runOnUiThread(bmpDisplayer);
                    }
                    // Thread.interrupted() also clears the interrupt flag. An interrupt that
                    // arrives during wait() ends the loop through the InterruptedException catch
                    // instead.
                    if (Thread.interrupted())
                        break;
                }
            } catch (InterruptedException e) {
            }
        }
    }

    //this is a class having a queue of pdfsToQueue
    class PdfsToQueue { //queue for rendering the pdfsToQueue
        private Stack<PdfToLoad> photosToLoad = new Stack<PdfToLoad>();

        /**
         * Views are compared by identity. j advances only when nothing was removed, because a
         * removal shifts the next element into index j.
         */
        public void Clean(DocumentNewView p) {
            for (int j = 0; j < photosToLoad.size(); ) {
                if (photosToLoad.get(j).documentView == p)
                    photosToLoad.remove(j);
                else
                    ++j;
            }
        }
    }

    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        DocumentNewView imageView;

        public BitmapDisplayer(Bitmap b, DocumentNewView d) {
            bitmap = b;
            imageView = d;
        }

        /**
         * Runs on the UI thread. A null render result falls back to the page_render.png
         * placeholder, using the same API-level path rule as elsewhere.
         */
        public void run() {
            if (bitmap != null)
                imageView.setImageBitmap(bitmap); //this sets the image which is previously fetched
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                imageView.setImageBitmap(
                        decodeFile(new File(imageView.getContext().getExternalFilesDir(null) + "/janmabhoomi/" + "page_render.png")));
            } else {
                imageView.setImageBitmap(
                        decodeFile(new File(Environment.getExternalStorageDirectory().getPath() + "/janmabhoomi/" + "page_render.png")));
            }
        }
    }
}
