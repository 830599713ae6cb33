/*
 * Shows the newest stored issue as a pager of rendered PDF pages and sells subscriptions through
 * its menu. onCreate starts a PageLoader thread that reads the issue's pages from the local
 * database and downloads page files that are missing. The thread then posts the resulting file
 * URIs to the UI thread, where a PdfPagerAdapter and a page listener are installed. Meanwhile the
 * billing helper is set up when a network is present; its SKU list arrives through
 * onSkuListResponse, which rebuilds the options menu so the Subscribe item appears only once
 * products are known. The page number, device id and token live in static fields reached through
 * static methods.
 */
package com.dalteza.android.jbhoomi.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.SkuDetails;
import com.dalteza.android.jbhoomi.R;
import com.dalteza.android.jbhoomi.common.CommonLogic;
import com.dalteza.android.jbhoomi.common.Constants;
import com.dalteza.android.jbhoomi.dataaccess.DatabaseHandlerForPieOS;
import com.dalteza.android.jbhoomi.wsaccess.IPExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the newest stored issue, one PDF a page, in a swipeable pager, and offers the
 * subscriptions from its menu.
 */
public class AwesomePagerActivity extends Activity implements InAppBillingNewVersion.BillingHelperListener {

    private static final String TAG = "AwesomePagerActivity";
    private static final int MENU_SUBSCRIBE = 1;

    /**
     * Static so showPageNumber can be called without an activity reference; it is set in onCreate,
     * so showPageNumber must not run before onCreate has.
     */
    private static TextView pageNumber;
    private static String deviceId;
    /**
     * Token carried between server calls; onOptionsItemSelected replaces it with the result of
     * startTransacation before each purchase flow.
     */
    private static String token = Constants.DEFAULT_TOKEN_VALUE;

    private CustomViewPager pager;
    private InAppBillingNewVersion inAppBilling;
    /**
     * Filled only by onSkuListResponse; while it is empty, the Subscribe item is kept out of the
     * menu.
     */
    private final ArrayList<SkuDetails> skuList = new ArrayList<>();

    /**
     * A ViewPager whose paging can be held: while held, a swipe does not turn the page.
     */
    public static class CustomViewPager extends ViewPager {
        private boolean pagingEnabled = true;

        public CustomViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setPagingEnabled(boolean enabled) {
            pagingEnabled = enabled;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // When paging is held, super is never reached, so the pager neither intercepts a drag
            // from its child nor scrolls; the child page view keeps receiving the whole gesture.
            return pagingEnabled && super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return pagingEnabled && super.onTouchEvent(event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager);
        pager = findViewById(R.id.pager);
        pageNumber = findViewById(R.id.page_number);
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The database reads and downloads run off the main thread; the pager gets its adapter
        // later, through runOnUiThread.
        new PageLoader().start();

        // The store key is passed as the joined pieces from Constants.
        inAppBilling = new InAppBillingNewVersion(this, this,
                Constants.key1 + Constants.key2 + Constants.key3 + Constants.key4 + Constants.key5);
        // The product list comes from the content server, so the store is asked only when online.
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnectedOrConnecting()) {
            // Offline, setup is skipped, so no SKU list arrives and the menu never gets a
            // Subscribe item.
            inAppBilling.startSetup();
        }
    }

    @Override
    protected void onDestroy() {
        // Called on every destroy, including when startSetup never ran because the device was
        // offline.
        inAppBilling.endConnection();
        super.onDestroy();
    }

    public static void showPageNumber(int page, int total) {
        // Shows, for example, "3/12" for the third of twelve loaded pages.
        pageNumber.setText(page + "/" + total);
    }

    public static String getDeviceId_2() {
        return deviceId;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String newToken) {
        token = newToken;
    }

    @Override
    public void onSkuListResponse(HashMap<String, SkuDetails> skuDetails) {
        // Clearing first means a repeated response replaces the list instead of adding duplicates.
        skuList.clear();
        skuList.addAll(skuDetails.values());
        // Makes the system call onCreateOptionsMenu again, so the Subscribe item follows the new
        // list.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!skuList.isEmpty()) {
            menu.add(Menu.NONE, MENU_SUBSCRIBE, Menu.NONE, "Subscribe");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_SUBSCRIBE) {
            return super.onOptionsItemSelected(item);
        }
        final SkuItemAdapter adapter = new SkuItemAdapter(this, R.layout.subscription_list_item, skuList);
        new AlertDialog.Builder(this).setTitle("Subscribe")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A server transaction is started and its token stored before the store's
                        // purchase flow opens; which is the row index, the same in the adapter and
                        // in skuList.
                        setToken(CommonLogic.startTransacation(IPExtractor.getIP(), getDeviceId_2(), getToken()));
                        inAppBilling.launchBillingFlow(adapter.getItem(which));
                    }
                }).show();
        return true;
    }

    /**
     * Finds the newest stored issue and its pages, fetches the page PDFs not yet on the device and
     * hands the ones it has to the pager.
     */
    private class PageLoader extends Thread {
        @Override
        public void run() {
            String issueDate = null;
            ArrayList<String[]> pages = new ArrayList<>();
            SQLiteDatabase db = new DatabaseHandlerForPieOS(AwesomePagerActivity.this).getReadableDatabase();
            try {
                // max() yields one row even for an empty table, with a null value, so issueDate
                // stays null when nothing is stored.
                Cursor cursor = db.rawQuery("select max(IssueDate) from iPaperData", null);
                if (cursor.moveToFirst()) {
                    issueDate = cursor.getString(0);
                }
                cursor.close();
                // Pages come back in DisplayOrder, and each row is kept as {DirectoryPath,
                // FileName}; both parts are appended to the server's epaper path when downloading.
                cursor = db.rawQuery("select DirectoryPath, FileName from iPaperData where IssueDate = ? order by DisplayOrder",
                        new String[] {String.valueOf(issueDate)});
                while (cursor.moveToNext()) {
                    pages.add(new String[] {cursor.getString(0), cursor.getString(1)});
                }
                cursor.close();
            } finally {
                // The database is closed even if a query throws.
                db.close();
            }
            // With no stored issue, the pager is left without an adapter.
            if (issueDate == null) {
                return;
            }
            final ArrayList<Uri> uris = new ArrayList<>();
            try {
                File dir = CommonLogic.checkStorageDir(issueDate, AwesomePagerActivity.this);
                for (String[] page : pages) {
                    File pdf = new File(dir, page[1]);
                    // Pages already on the device are not fetched again, and a page whose download
                    // fails is left out, so the URI list can be shorter than the stored pages:
                    // with 12 stored and 2 failing, the counter shows 1/10.
                    if (!pdf.exists()) {
                        download(CommonLogic.apiHyperLink + IPExtractor.getIP(AwesomePagerActivity.this)
                                + "/epaper/" + page[0] + page[1], pdf);
                    }
                    if (pdf.exists()) {
                        uris.add(Uri.fromFile(pdf));
                    }
                }
            } catch (IOException e) {
                // An IOException from checkStorageDir or the loop stops adding pages, but the
                // pages collected so far are still shown.
                e.printStackTrace();
            }
            // Copied to a final local because the anonymous Runnable can capture only effectively
            // final variables.
            final String newestIssueDate = issueDate;
            runOnUiThread(new Runnable() {
                public void run() {
                    pager.setAdapter(new PdfPagerAdapter(AwesomePagerActivity.this, newestIssueDate,
                            getWindowManager().getDefaultDisplay(), pager, uris));
                    // The adapter and the listener share the same URI list.
                    pager.addOnPageChangeListener(new PdfPageChangeListener(pager, uris));
                    showPageNumber(1, uris.size());
                }
            });
        }

        /** Writes to a part file first, so a failed download leaves no page behind. */
        private void download(String url, File pdf) {
            // Example: 3.pdf is written as 3.pdf.part and renamed only after the whole stream is
            // copied, so the exists check in run does not pick up a half-written file.
            File part = new File(pdf.getPath() + ".part");
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                Log.w(TAG, "Page not fetched: " + url, e);
                // Removes the partial file so the next load starts from scratch.
                part.delete();
                return;
            }
            part.renameTo(pdf);
        }
    }
}
