/*
 * Runs the launch screen: it makes sure storage permissions are granted, asks once for a Google
 * account on Android O and later, and then either downloads fresh page data or falls back to
 * offline data before opening AwesomePagerActivity. Work moves off the main thread into
 * MainThread, which prepares files and then starts Downloader. Downloader checks the app version
 * and stores each missing date's pages through the database handler that matches the OS level.
 * Worker threads report failures by posting what-codes to handler, which shows dialogs on the main
 * thread. The account choice is kept in MyPrefs, and the offline path relies on the
 * downloadSuccess flag in the TOKEN preferences.
 */
package com.dalteza.android.jbhoomi.core;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dalteza.android.jbhoomi.R;
import com.dalteza.android.jbhoomi.common.CommonLogic;
import com.dalteza.android.jbhoomi.common.Constants;
import com.dalteza.android.jbhoomi.dataaccess.DatabaseHandler;
import com.dalteza.android.jbhoomi.dataaccess.DatabaseHandlerForPieOS;
import com.dalteza.android.jbhoomi.runtimePermission.PermissionsManager;
import com.dalteza.android.jbhoomi.runtimePermission.PermissionsResultAction;
import com.dalteza.android.jbhoomi.wsaccess.DateParser;
import com.dalteza.android.jbhoomi.wsaccess.IPExtractor;
import com.dalteza.android.jbhoomi.wsaccess.PageDataBean;
import com.dalteza.android.jbhoomi.wsaccess.PageDetailParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SplashActivity_old1 extends Activity {

    private final String TAG = "SplashActivity";
    /**
     * Message what-codes sent to handler: DATA_DWNLD_ERROR and INVALID_VERSION open dialogs, while
     * VALID_VERSION is accepted but does nothing.
     */
    private final int DATA_DWNLD_ERROR = 1;
    private final int INVALID_VERSION = 2;
    private final int VALID_VERSION = 3;
    Handler handler;
    /**
     * Directory handed to DatabaseHandler; it is set in startExecution just before MainThread
     * starts, so it stays null until a connected launch, and the Pie download path does not use
     * it.
     */
    private String mDatabasePath = null;
    private AlertDialog alertDialog;
    private SharedPreferences preferences;
    SharedPreferences sharedPreferences;
    /**
     * Holds the last three-digit value from generateRandomNum and stays empty until that method
     * runs.
     */
    public static  String randomNumber="";
    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * Key in MyPrefs recording that the account chooser once returned RESULT_OK, so later launches
     * skip the chooser.
     */
    public static final String isAccountIdSelected = "isAccountIdSelected";



    /**
     * Both storage permissions must be held before any other step of the launch flow runs.
     */
    public String[] mPermission = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    PermissionsManager permissionsManager;


    private static void generateRandomNum(){

        final int MIN = 100;
        final int MAX = 999;

        int ran;

        Random rand = new Random();
        // nextInt(900) yields 0 to 899, so adding MIN gives 100 to 999 inclusive; for example, a
        // draw of 0 becomes "100".
        ran = rand.nextInt((MAX - MIN) + 1) + MIN;

        randomNumber = ran + "";

    }

    public SplashActivity_old1() {

        // A Handler built without a Looper binds to the thread that creates the activity, which is
        // the main thread, so dialogs requested from worker threads are shown there.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DATA_DWNLD_ERROR:
                        noNetDialog();
                        break;
                    case INVALID_VERSION:
                        showIncompatibleVersionDialog();
                        break;
                    case VALID_VERSION:
                        break;
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because the framework throws if a window feature is
        // requested after content has been added.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main);

        permissionsManager = PermissionsManager.getInstance();

        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        checkPermission();
    }

    private void checkPermission(){

        // When permissions are already held, the account chooser appears only on API 26 and above,
        // and only until an account has been picked once; otherwise loading starts at once.
        if (permissionsManager.hasAllPermissions(this, mPermission)) {

            if (!sharedPreferences.getBoolean(isAccountIdSelected, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Request code 23 ties this chooser to onActivityResult, which either records the
                // choice or closes the app.
                Intent intent = AccountManager.newChooseAccountIntent(null, null,
                        new String[]{"com.google"}, false, null, null, null, null);
                startActivityForResult(intent, 23);
            } else {
                startExecution();
            }
        } else {
            // Missing permissions are requested here, and onGranted repeats the same branch;
            // onDenied only logs, so the splash stays open with no further step.
            permissionsManager.requestPermissionsIfNecessaryForResult(this, mPermission, new PermissionsResultAction() {

                @Override
                public void onGranted() {
                    Log.e("splashActivity:", "granted.....");

                    System.out.println("granted");

                    if (!sharedPreferences.getBoolean(isAccountIdSelected, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent intent = AccountManager.newChooseAccountIntent(null, null,
                                new String[]{"com.google"}, false, null, null, null, null);
                        startActivityForResult(intent, 23);
                    } else {
                        System.out.println("granted2");
                        startExecution();
                    }
                }

                @Override
                public void onDenied(String permission) {
                    Log.e("splashActivity:", "denied.....");
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults){
        // Passes the results to the PermissionsManager singleton, which is what fires the
        // onGranted or onDenied callbacks registered in checkPermission.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, including backing out of the chooser, closes system dialogs and
        // finishes the activity.
        if(requestCode==23 && resultCode== Activity.RESULT_OK){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(isAccountIdSelected, true);
            // commit writes synchronously, so the flag is saved before loading begins.
            editor.commit();
            startExecution();
        } else{
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            finish();
        }
    }

    private void startExecution() {
        // Relaxes the main thread's StrictMode policy to permit everything, so disk or network
        // access done on it is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // As a side effect, isConnected also starts the IP lookup thread whenever a network is
        // present.
        if (isConnected()) {
            mDatabasePath = "/data/data/" + getPackageName() + "/databases/";
            new MainThread().start();
        } else {
            CommonLogic.logMessage("net not connected.", TAG, Log.VERBOSE);
            preferences = getSharedPreferences("TOKEN",
                    MODE_PRIVATE);
            // Without a network, an offline start is allowed only if an earlier download stored
            // DATA_DOWNLOAD_SUCCESS under downloadSuccess; a missing key counts as failure.
            int success = preferences.getInt("downloadSuccess",
                    Constants.DATA_DOWNLOAD_FAILURE);
            if (success == Constants.DATA_DOWNLOAD_SUCCESS) {
                new showSplashThread().start(); // launch offline
            } else {
                // no connection
                alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Network Connection");
                // The dialog is cancelable, so dismissing it with Back leaves the activity open;
                // only OK finishes it.
                alertDialog.setCancelable(true);
                alertDialog
                        .setMessage("Application was unable to find Internet Connection in your device.Please check and restart the application");
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialog.show();

            }

        }
    }

    /**
     * Does file and database setup off the main thread and then hands off to Downloader, so
     * downloads start only after setup has finished.
     */
    public class MainThread extends Thread {
        public void run() {
            // check if the required directory is present?
            CommonLogic.checkAppDir(getBaseContext());
            CommonLogic.checkDatabase(getBaseContext());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CommonLogic.checkDatabase(getBaseContext());
            }

            CommonLogic.checkBlankPdf(getBaseContext(), "0.pdf");
            CommonLogic.checkBlankPdf(getBaseContext(), "page_render.png");

            new Downloader().start();
        }
    }

    private boolean isConnected() {
        boolean networkAvailable = false;
        // A null active network means no connection; a network that is connected or still
        // connecting counts as available.
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            networkAvailable = true;
            // invoking a thread to fetch the device's public IP address.
            new NetworkAccessThread().start();
        }

        return networkAvailable;
    }

    private class NetworkAccessThread extends Thread {
        public void run() {
            IPExtractor.getIP(getApplicationContext());
        }
    }

    /**
     * Fetches the list of dates, downloads page data for the dates not yet stored, inserts all of
     * it and then opens the pager; a failure at any stage posts DATA_DWNLD_ERROR instead.
     */
    private void downloadData() {
        String[] dates=null;
        // If fetching the dates fails, dates stays null and the second block is skipped, so only
        // the error dialog follows.
        try {
            dates = DateParser.getDates(Constants.NO_OF_DATES);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        } catch (SAXException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        }

        try {
            if(dates!=null){
            Log.i(TAG, "Got dates: " + dates.length);
            ArrayList<PageDataBean[]> pageDataBeanList = new ArrayList<PageDataBean[]>();
            DatabaseHandler db = new DatabaseHandler(this, mDatabasePath);

            // Every download finishes before any insert, so an exception mid-loop inserts nothing
            // from this pass; for example, with 3 dates of which 1 is already stored, 2 arrays are
            // fetched and every bean in both is inserted.
            for (String date : dates) {
                if (!db.doesDataExists(date)) {
                    Log.i(TAG, "Downloading details for the date " + date);
                    pageDataBeanList
                            .add(PageDetailParser.getPageData(date));
                } else {
                    Log.i(TAG,"Details already exists for the date " + date);
                }
            }

            for (int i = 0; i < pageDataBeanList.size(); i++) {
                PageDataBean[] temp = pageDataBeanList.get(i);
                for (int j = 0; j < temp.length; j++)
                    db.insertPaperData(temp[j]);
            }
            // This runs on the worker thread; the pager starts and the splash finishes only after
            // all inserts succeed.
            startActivity(new Intent(this, AwesomePagerActivity.class));
            finish();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        } catch (SAXException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        }
    }

    /**
     * Same flow as downloadData, but it stores data through DatabaseHandlerForPieOS, which takes
     * no directory path.
     */
    private void downloadDataForPie() {
        String[] dates = null;
        try {
            dates = DateParser.getDates(Constants.NO_OF_DATES);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        } catch (SAXException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        }
        try {
            if (dates != null) {
                Log.i(TAG, "Got dates: " + dates.length);
                ArrayList<PageDataBean[]> pageDataBeanList = new ArrayList<PageDataBean[]>();
                DatabaseHandlerForPieOS db = new DatabaseHandlerForPieOS(this);

                for (String date : dates) {
                    if (!db.doesDataExists(date)) {
                        Log.i(TAG, "Downloading details for the date " + date);
                        pageDataBeanList
                                .add(PageDetailParser.getPageData(date));
                    } else {
                        Log.i(TAG, "Details already exists for the date " + date);
                    }
                }

                for (int i = 0; i < pageDataBeanList.size(); i++) {
                    PageDataBean[] temp = pageDataBeanList.get(i);
                    for (int j = 0; j < temp.length; j++)
                        db.insertPaperData(temp[j]);
                }
                startActivity(new Intent(this, AwesomePagerActivity.class));
                finish();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        } catch (SAXException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        }
    }

    /**
     * SDK_INT above O (26) uses downloadDataForPie and O or below uses downloadData, so API 26
     * gets the account chooser but the older storage path; in both branches a failed checkVersion
     * posts INVALID_VERSION.
     */
    private class Downloader extends Thread {
        public void run() {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                // Preparing a Looper lets code running on this thread create a Handler or other
                // Looper-bound objects without throwing; loop is never started.
                Looper.prepare();
                if (checkVersion()) {
                    downloadDataForPie();
                } else {
                    handler.sendEmptyMessage(INVALID_VERSION);
                }
            } else {
                Looper.prepare();
                if (checkVersion()) {
                    downloadData();
                } else {
                    handler.sendEmptyMessage(INVALID_VERSION);
                }
            }
        }
    }

    /**
     * The dialog is cancelable, so Back dismisses it without finishing; only OK closes the
     * activity.
     */
    private void noNetDialog() {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Network Connection");
        alertDialog.setCancelable(true);
        alertDialog
                .setMessage("Application was unable to find Internet Connection in your device.Please check and restart the application");
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Reads the versionCode of this installed package; a NameNotFoundException propagates to
     * checkVersion.
     */
    private int getAppVersion() throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = getPackageManager().getPackageInfo(
                this.getPackageName(), 0);
        Log.i(TAG, packageInfo.versionCode + ">>>>>>>>");
        return packageInfo.versionCode;
    }

    /**
     * Sends the device IP from IPExtractor and the versionCode to CommonLogic.getVersion and
     * ignores what it returns; flag becomes true once that call returns, and only a
     * NameNotFoundException from getAppVersion leaves it false.
     */
    private boolean checkVersion() {
        boolean flag = false;

        try {
            CommonLogic.getVersion(
                    IPExtractor.getIP(getApplicationContext()),
                    getAppVersion());
            flag = true;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            flag = false;
        }
        Log.v(TAG, flag + ";;;;;;;;;");
        return flag;
    }

    /**
     * Every way out finishes the activity: Update opens the store page and then finishes, Exit
     * finishes, and the dismiss listener finishes on Back or any other dismissal.
     */
    private void showIncompatibleVersionDialog() {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                finish();

            }
        });
        alertDialog.setCancelable(true);

        alertDialog
                .setMessage("You are running an old version of application please update.");

        alertDialog.setButton2("Update",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="
                                        + getPackageName())));

                        finish();
                    }
                });

        alertDialog.setButton("Exit", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();

            }
        });

        alertDialog.show();
    }

    /**
     * Offline path: it shows a notice, waits 3 seconds, then opens the pager with numValue 2 and
     * offline 0 and finishes the splash.
     */
    private class showSplashThread extends Thread {
        public void run() {
            CommonLogic.logMessage("going to sleep for 3 seconds", TAG,
                    Log.VERBOSE);
            // Shown from the main thread, whose Looper runs; this worker thread has none.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(SplashActivity_old1.this.getApplicationContext(), "Error downloading data .Working with offline data.", Toast.LENGTH_SHORT).show();
                }
            });
            try {
                // An interrupt only cuts the wait short; the pager still starts afterward.
                sleep(3000);
            } catch (InterruptedException e) {
                // eat the exception
                e.printStackTrace();
            }
            CommonLogic.logMessage("starting new activty ", TAG,
                    Log.VERBOSE);
            Intent intent = new Intent(SplashActivity_old1.this,
                    AwesomePagerActivity.class);
            intent.putExtra("numValue", 2);
            intent.putExtra("offline", 0);
            startActivity(intent);
            SplashActivity_old1.this.finish();

        }// run ends here.
    }

}
