/*
 * Shows a category image in an ImageView and downloads it first when it is not yet cached on disk.
 * doInBackground returns at once when imageFile exists or there is no network. Otherwise it builds
 * the URL from CommonLogic.apiHyperLink, the IP and "/epaper/Cat_" + title + ".png", buffers the
 * response and writes it to imageFile. onPostExecute, on the UI thread, decodes whatever file is
 * present into the view. If the file is still missing, the view is left unchanged.
 */
package com.dalteza.android.jbhoomi.wsaccess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.dalteza.android.jbhoomi.common.CommonLogic;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloaderTask  extends AsyncTask {

    private static final String TAG = "MenuImageDownloader";
    private File imageFile;
    private Context context;
    private String title;
    private ImageView titleImage;
    /**
     * Static, so every instance shares the value passed to the most recent constructor; a task
     * reads IP when it runs, not when it was built.
     */
    private static String IP;
    public ImageDownloaderTask(Context context, ImageView titleImage, File imageFile, String title,String ip) {
        this.imageFile = imageFile;
        this.title = title;
        this.titleImage = titleImage;
        this.context = context;
        IP=ip;
        Log.v(TAG ,"constructor " +imageFile.getAbsolutePath());
    }



    @Override
    protected Object doInBackground(Object[] objects) {

        // A cached file skips the network entirely; onPostExecute then loads it from disk.
        if (imageFile.exists()) {
            return null;
        } else {
            Log.v(TAG, "Doesn't Exists " + imageFile.getAbsolutePath());
            // Download the file
            if(!isConnected()){
                return null;
            }
            try {
                URL url = new URL(CommonLogic.apiHyperLink + IP +"/epaper/Cat_"+title+".png");
                Log.v(TAG,"URL path :"+url.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                InputStream in = conn.getInputStream();
                // 16384 is only the starting capacity; the stream grows for larger images.
                ByteArrayOutputStream dataStream = new ByteArrayOutputStream(16384);

                byte[] buffer = new byte[512];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    dataStream.write(buffer, 0, bytesRead);
                }
                in.close();
                dataStream.close();

                byte[] data = dataStream.toByteArray();
                // The file is written only after the full body has been read into memory.
                FileOutputStream outStream = new FileOutputStream(imageFile);
                BufferedOutputStream output = new BufferedOutputStream(outStream);
                output.write(data);
                output.flush();
                output.close();
                in.close();
            }
            catch (MalformedURLException mue) {
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return null;
        }
    }


    @Override
    protected void onPostExecute(Object o) {
        // Checks the file again because the download may have failed or been skipped.
        if (imageFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            titleImage.setImageBitmap(bitmap);
            // The tag records which title the view now shows.
            titleImage.setTag(title);
        }
    }

    /**
     * True only when an active network exists and is connected or connecting.
     */
    private boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null
                && networkInfo.isConnectedOrConnecting();
    }
}
