/*
 * Fetches a string from a password-protected zip archive, caches it in a static field and returns
 * it. getIP(Context) sets the archive path inside the app's data directory and downloads the
 * archive from a fixed URL only when no file is there yet. It then extracts text from the archive
 * and keeps it in ip, so later calls with either overload return the cached value without touching
 * the file. Both getIP methods are synchronized on the class, so download and extraction never
 * overlap. A null result is not cached, so the next call with a context retries extraction and
 * reuses the saved file.
 */
package com.dalteza.android.jbhoomi.wsaccess;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

public class IPExtractor {

    private final static String ZIP_PASSWORD =  "ZIP_PASSWORD_PLACEHOLDER";
    private final static String TAG = " >>> IPExtractor ";
    private final String sourceFile = "https://epaper.example/Epaper_Android_IP_V2.zip";
    /**
     * Set only by getIP(Context); downloadZipFile and extractZipFile read it, so they must run
     * after that assignment.
     */
    private static String mZipFile;
    private static String ip;

    public static synchronized String getIP(Context context) {
        if (ip == null) {
            mZipFile = "/data/data/"+context.getPackageName()+"/epaper_v2.zip";
            IPExtractor extractor = new IPExtractor();
            File zfile = new File(mZipFile);
            // An archive already on disk is reused across launches, so the network is touched only
            // on the first successful path.
            if (!zfile.exists()) {
                extractor.downloadZipFile();
            }
            ip = extractor.extractZipFile(ZIP_PASSWORD);
        }
        Log.v(TAG, "getting ip : ." + ip + ".");
        return ip;
    }


    /**
     * Only returns the cached value, so it is null until getIP(Context) has extracted something.
     */
    public static synchronized String getIP() {
        return ip;
    }

    /**
     * Buffers the whole response in memory, then writes it over mZipFile in one go; errors are
     * printed and swallowed, so getIP still goes on to extraction.
     */
    private void downloadZipFile() {

        try {
            URL url = new URL(sourceFile);
            // This connection is used only to log the content length; the body comes from
            // openStream below.
            URLConnection urlConnection = url.openConnection();
            System.out.println("content length =" + urlConnection.getContentLength());
            DataInputStream istr = new DataInputStream(url.openStream());
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int count;
            while ((count = istr.read(chunk)) != -1) {
                received.write(chunk, 0, count);
            }
            byte[] b = received.toByteArray();



            istr.close();
            DataOutputStream ostr = new DataOutputStream(new FileOutputStream(mZipFile));
            ostr.write(b);

            ostr.flush();
            ostr.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Reads up to 1024 bytes of each entry; the text of the last entry is returned.
    private String extractZipFile(String password) {
        ZipInputStream inputStream = null;
        String data = null;
        try {

            ZipFile zipFile = new ZipFile(mZipFile);

            // The password is applied only to encrypted archives, so a plain archive opens without
            // it.
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password);
            }

            List fileHeaderList = zipFile.getFileHeaders();

            for(int i = 0; i < fileHeaderList.size(); i++) {
                FileHeader fileHeader = (FileHeader)fileHeaderList.get(i);
                if(fileHeader!=null) {
                    // Closes the previous entry's stream before opening the next, so at most one
                    // entry stream is open at a time.
                    closeFileHandlers(inputStream);
                    inputStream = zipFile.getInputStream(fileHeader);
                    byte [] bytes = new byte[1024];
                    // A single read may fill fewer than 1024 bytes, leaving zero bytes at the end
                    // of the buffer.
                    inputStream.read(bytes);
                    // trim() removes every char up to U+0020, which includes the trailing zero
                    // chars left by a short read.
                    data = new String(bytes).trim();
                }
            }

        } catch (ZipException e1) {
            e1.printStackTrace();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                closeFileHandlers(inputStream);
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        Log.v(TAG, "Zip extraction complete.");
        // Null when the archive has no entries or an exception occurs before the first entry is
        // read.
        return data;
    }

    private void closeFileHandlers(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            inputStream.close();
        }
    }
}
