/*
 * Runs the app's launch flow: runtime permissions, then an optional Google account pick, then a
 * network check. Online, a worker thread prepares local files and the database. A second worker
 * asks the server whether this app version is allowed, downloads page data for any dates missing
 * from the local database, records success and opens AwesomePagerActivity. Offline, it falls back
 * to earlier data only if a previous download succeeded. Worker threads report failures as message
 * codes through the main-thread handler, which shows the dialogs. The activity closes itself once
 * it hands off to the pager or the user exits.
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
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalteza.android.jbhoomi.R;
import com.dalteza.android.jbhoomi.common.CommonLogic;
import com.dalteza.android.jbhoomi.common.Constants;
import com.dalteza.android.jbhoomi.dataaccess.DatabaseHandler;
import com.dalteza.android.jbhoomi.dataaccess.DatabaseHandlerForPieOS;
import com.dalteza.android.jbhoomi.runtimePermission.PermissionsManager;
import com.dalteza.android.jbhoomi.wsaccess.DateParser;
import com.dalteza.android.jbhoomi.wsaccess.IPExtractor;
import com.dalteza.android.jbhoomi.wsaccess.PageDataBean;
import com.dalteza.android.jbhoomi.wsaccess.PageDetailParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SplashActivity extends Activity {
	/**
	 * Set by setpath only on the online path, before MainThread starts. It is read by
	 * downloadData, which runs on API 26 and below.
	 */
	private String mDatabasePath = null;
	
    private final String TAG = "SplashActivity";
    /**
     * Message codes sent to handler from worker threads; handleMessage switches on these values.
     */
    private final int DATA_DWNLD_ERROR = 1;
    private final int INVALID_VERSION = 2;
    private final int VALID_VERSION = 3;

    /**
     * Shared by the network, download-error and old-version dialogs; each one replaces the
     * previous reference.
     */
    private AlertDialog alertDialog;
    /**
     * Preference file that holds the isAccountIdSelected flag.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Assigned only in the offline branch of startExecution, to read the stored download result.
     */
    private SharedPreferences preferences;

    /**
     * Key that onActivityResult sets to true after a successful account pick; getAccount skips the
     * chooser once it is true.
     */
    public static final String isAccountIdSelected = "isAccountIdSelected";
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the request made in
     * checkAndRequestPermissions.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1240;
    public String mPermission[] = {Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS};
    SharedPreferences sharedPreferences;
    PermissionsManager permissionsManager;

    /**
     * Permissions checked at launch; only those not yet granted are requested, all in a single
     * request.
     */
    String[] appPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE
    };

    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        permissionsManager = PermissionsManager.getInstance();
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // If everything is already granted, the flow continues at once; otherwise it resumes in
        // onRequestPermissionsResult when the user answers.
        if (checkAndRequestPermissions()) {
            getAccount();
        }

    }

    /**
     * Returns true only when all entries of appPermissions are granted. Otherwise it requests just
     * the missing ones and returns false, and the answer arrives asynchronously. For example, if
     * only READ_PHONE_STATE is missing, a one-element array is requested.
     */
    public boolean checkAndRequestPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();

        for (String p : appPermissions) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSIONS_REQUEST_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Counts the denied results and keeps them by permission name. If none are denied, it
        // moves on to getAccount; otherwise it shows a dialog based on whether Android still
        // allows asking again.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                HashMap<String, Integer> perms = new HashMap<>();
                int denied = 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // proceed
                    } else {
                        // Keyed by permission name, so a permission listed twice in the results is
                        // kept once, though it is counted twice in denied.
                        perms.put(permissions[i], grantResults[i]);
                        denied++;
                    }
                }
                if (denied != 0) {

                    for (Map.Entry<String, Integer> entry : perms.entrySet()) {
                        String key = entry.getKey();
                        // shouldShowRequestPermissionRationale is false when the user picked
                        // "don't ask again". In that case only the system settings screen can
                        // grant the permission.
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, key);

                        if (showRationale) {
                            // Shown once for each denied permission that may still be asked for;
                            // the loop has no break here, so several of these dialogs can be
                            // opened.
                            showDialog("",
                                    "This app needs Storage permissions to work without any issues and problems.", "Yes, Grant permissions",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                            dialog.dismiss();
                                            // Asks again for whatever is still missing; the new
                                            // answer comes back to this same callback.
                                            checkAndRequestPermissions();

                                        }
                                    },
                                    "No, Exit app", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                            finish();
                                        }
                                    }, false);
                        } else {
                            showDialog("",
                                    "You have denied some permissions to the app. Please allow all permissions at [Setting] > [Permissions] screen", "Go to Settings",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            // Opens this app's details page in system settings,
                                            // then closes the splash, so the user must relaunch
                                            // the app after granting.
                                            Intent intent = new Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.fromParts("package", getPackageName(), null));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            finish();
                                        }
                                    },
                                    "No, Exit app", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                            finish();
                                        }
                                    }, false);
                            // Leaves the loop after the first settings dialog, so at most one such
                            // dialog appears per callback.
                            break;
                        }

                    }
                } else {
                    getAccount();
                    //permission is granted (all of them) continue
                }
        }
    }

    /**
     * Builds and shows a two-button dialog and returns it. Callers here pass isCancelable false,
     * so back or an outside tap cannot dismiss it; only the buttons can.
     */
    public AlertDialog showDialog(String title, String message, String yesButton, DialogInterface.OnClickListener yesClickListener,
                                  String noButton, DialogInterface.OnClickListener noClickListener, boolean isCancelable) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setCancelable(isCancelable);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(yesButton, yesClickListener);
        alertDialogBuilder.setNegativeButton(noButton, noClickListener);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * On API 26 and above, until an account has been chosen once, launches the Google account
     * chooser with request code 23 and continues in onActivityResult. Below API 26 the flag is
     * never set, so every launch goes straight to startExecution.
     */
    private void getAccount() {
        if (!sharedPreferences.getBoolean(isAccountIdSelected, false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String[] accountTypes = new String[]{"com.google"};
                Intent intent = AccountManager.newChooseAccountIntent(null, null,
                        accountTypes, false, null, null, null, null);
                startActivityForResult(intent, 23);
            } else {
                startExecution();
            }
        } else {
            startExecution();//user already saved
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 23 stores the flag and continues. A cancelled chooser, or
        // any other result, closes system dialogs and ends the activity.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(isAccountIdSelected, true);
            // commit writes synchronously, so the flag is stored before the download flow starts.
            editor.commit();
            startExecution();
        } else {
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            finish();
        }
    }

    /**
     * Called on the main thread; permitAll switches off StrictMode checks for this thread before
     * the connectivity check and setup run.
     */
    private void startExecution() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // isConnected also starts a NetworkAccessThread as a side effect whenever it returns true.
        if (isConnected()) {
            setpath();
            new MainThread().start();
        } else {
            CommonLogic.logMessage("net not connected.", TAG, Log.VERBOSE);
            preferences = getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
            // A missing key defaults to failure, so a first launch without network ends in the
            // dialog below instead of the offline pager.
            int val = preferences.getInt("downloadSuccess", Constants.DATA_DOWNLOAD_FAILURE);
            if (val == Constants.DATA_DOWNLOAD_SUCCESS) {
                // Falls back to previously downloaded data; showSplashThread opens the pager after
                // a short delay.
                new showSplashThread().start();
            } else {
                alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Network Connection");
                alertDialog.setCancelable(true);
                alertDialog.setMessage("Application was unable to find Internet Connection in your device." + "Please check and restart the application");
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                alertDialog.show();
            }
        }
    }

    //Checks whether network connectivity is available or not
    private boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected, so a download can start before
        // the link is fully up.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            new NetworkAccessThread().start();
            return true;
        }
        return false;
    }

    private void setpath() {
        // For a package name p this gives "/data/data/p/databases/", the path passed to
        // DatabaseHandler.
        mDatabasePath = "/data/data/" + getPackageName() + "/databases/";
    }

    private class Downloader extends Thread {
        @Override
        public void run() {
            // Gives this worker thread a Looper, which Android requires before a Handler is
            // created on a thread; the loop itself is never started.
            Looper.prepare();
            // A failed or negative version check stops the flow with the old-version dialog.
            // Otherwise API 27 and above use the Pie database handler, and API 26 and below use
            // the path-based one.
            if (checkVersion()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    downloadDataForPie();
                }else{
                    downloadData();
                }
            } else {
                handler.sendEmptyMessage(INVALID_VERSION);
            }
        }
    }

    /**
     * Fetches Constants.NO_OF_DATES dates and downloads pages only for dates not yet stored. For
     * example, with five dates of which two exist, three page arrays are fetched. Every page of
     * those arrays is then inserted, the success flag is written, and the pager opens. Any
     * exception sends DATA_DWNLD_ERROR instead.
     */
    private void downloadData() {

        String[] dates = null;
        try {
            dates = DateParser.getDates(Constants.NO_OF_DATES);
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        } catch (SAXException e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        } catch (IOException e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        }
        // dates stays null after any exception above, so a failed date fetch sends exactly one
        // error message and skips the rest.
        if (dates != null) {
            try {
                Log.i(TAG, "Got dates: " + dates.length);
                ArrayList<PageDataBean[]> pageDataList = new ArrayList<PageDataBean[]>();
                DatabaseHandler db = new DatabaseHandler(SplashActivity.this, mDatabasePath);
                for (String dt : dates) {
                    if (!db.doesDataExists(dt)) {
                        Log.i(TAG, "Downloading details for the date " + dt);
                        // All downloads finish before any insert, so an exception here leaves the
                        // database without rows from this run.
                        pageDataList.add(PageDetailParser.getPageData(dt));
                    } else {
                        Log.i(TAG, "Details already exists for the date " + dt);
                    }
                }
                for (int i = 0; i < pageDataList.size(); i++) {
                    PageDataBean[] page = pageDataList.get(i);
                    for (int j = 0; j < page.length; j++) {
                        db.insertPaperData(page[j]);
                    }
                }
                // Written only after all inserts succeed; the offline branch of startExecution
                // reads this flag on a later launch.
                getSharedPreferences(Constants.TOKEN, MODE_PRIVATE).edit().putInt(Constants.DATA_DOWNLOAD_SUCCESS_KEY, Constants.DATA_DOWNLOAD_SUCCESS).commit();
                Intent nextActivity = new Intent(SplashActivity.this, AwesomePagerActivity.class);
                startActivity(nextActivity);
                // Starting the pager and finishing happen on this worker thread; the splash closes
                // as the pager opens.
                finish();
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
    }

    /**
     * Same steps as downloadData, but the database handler is built from the context alone, so
     * mDatabasePath is not used here.
     */
    private void downloadDataForPie() {
        String[] dates = null;
        try {
            dates = DateParser.getDates(Constants.NO_OF_DATES);
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        } catch (SAXException e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        } catch (IOException e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(DATA_DWNLD_ERROR);
        }
        if (dates != null) {
            try {
                Log.i(TAG, "Got dates: " + dates.length);
                ArrayList<PageDataBean[]> pageDataList = new ArrayList<PageDataBean[]>();
                // Existence checks and inserts both go through this handler, so the skip logic and
                // the stored rows use the same database.
                DatabaseHandlerForPieOS db = new DatabaseHandlerForPieOS(SplashActivity.this);
                for (String dt : dates) {
                    if (!db.doesDataExists(dt)) {
                        Log.i(TAG, "Downloading details for the date " + dt);
                        pageDataList.add(PageDetailParser.getPageData(dt));
                    } else {
                        Log.i(TAG, "Details already exists for the date " + dt);
                    }
                }
                for (int i = 0; i < pageDataList.size(); i++) {
                    PageDataBean[] page = pageDataList.get(i);
                    for (int j = 0; j < page.length; j++) {
                        db.insertPaperData(page[j]);
                    }
                }
                getSharedPreferences(Constants.TOKEN, MODE_PRIVATE).edit().putInt(Constants.DATA_DOWNLOAD_SUCCESS_KEY, Constants.DATA_DOWNLOAD_SUCCESS).commit();
                Intent nextActivity = new Intent(SplashActivity.this, AwesomePagerActivity.class);
                startActivity(nextActivity);
                finish();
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
    }

    private class NetworkAccessThread extends Thread {
        @Override
        public void run() {
            // The result of getIP is discarded here; checkVersion calls getIP again on the
            // download thread.
            IPExtractor.getIP(getApplicationContext());
        }
    }

    /**
     * Updates the UI as per the message handled
     */
    Handler handler = new Handler() {
        // Created when the activity is constructed on the main thread, so it is bound to the main
        // Looper. Messages from worker threads are therefore handled on the UI thread, where
        // dialogs may be shown.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DATA_DWNLD_ERROR:
                    // Reached for any download or parse failure, not only for lost connectivity.
                    noNetDialog();
                    break;
                case INVALID_VERSION:
                    showIncompatibleVersionDialog();
                    break;
                case VALID_VERSION:
                    return;
            }
        }
    };

    /**
     * Shows up a dialog saying no network connection found
     */
    private void noNetDialog() {
        // Tapping OK closes the activity. Because the dialog is cancelable, back only dismisses it
        // and leaves the splash screen open.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Network Connection");
        alertDialog.setCancelable(true);
        alertDialog.setMessage("Application was unable to find Internet Connection in your device." + "Please check and restart the application");
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * @throws NameNotFoundException
     * @return integer value of the installed apk version
     */
    private int getAppVersion() throws NameNotFoundException {
        // Reads the versionCode of the installed package, which is the number sent to the server
        // check.
        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        int version = pInfo.versionCode;
        Log.i(TAG, version + ">>>>>>>>");
        return version;
    }

    /**
     * Checks if the installed apk version
     *
     * @return true or false depending on the version code
     */
    private boolean checkVersion() {
        // Stays false if the package lookup fails, so the flow then shows the old-version dialog
        // instead of downloading.
        boolean valid = false;
        try {
            // Blocks the Downloader thread on the server lookup. The reply from
            // CommonLogic.getVersion is converted with Boolean.valueOf and decides whether data is
            // downloaded.
            valid = Boolean.valueOf(CommonLogic.getVersion(IPExtractor.getIP(getApplicationContext()), getAppVersion()));
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.v(TAG, valid + ";;;;;;;;;");
        return valid;
    }

    /**
     * Shows a alert for invalid version
     */
    private void showIncompatibleVersionDialog() {
        alertDialog = new AlertDialog.Builder(this).create();

        // Any way the dialog closes, including back since it is cancelable, ends the activity.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.setMessage("You are running an old version of application please update.");
        // setButton2 fills the negative-button slot and setButton the positive one. Update opens
        // this package's store page through a market URI, then closes the splash.
        alertDialog.setButton2("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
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
     * Prepares the app directory, database and two placeholder files before starting Downloader.
     * This ordering means the download only runs after these exist.
     */
    public class MainThread extends Thread {

        @Override
        public void run() {

            CommonLogic.checkAppDir(getBaseContext());
            CommonLogic.checkDatabase(getBaseContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                CommonLogic.checkDatabase(getBaseContext());
            }
            // Makes sure "0.pdf" and "page_render.png" exist through CommonLogic.checkBlankPdf.
            CommonLogic.checkBlankPdf(getBaseContext(), "0.pdf");
            CommonLogic.checkBlankPdf(getBaseContext(), "page_render.png");
            // Started from inside this thread, so the setup calls above have returned before any
            // version check or download begins.
            new Downloader().start();
        }
    }

    /**
     * Offline path: tells the user that stored data is in use, waits three seconds, then opens the
     * pager.
     */
    private class showSplashThread extends Thread {
        @Override
        public void run() {
            CommonLogic.logMessage("going to sleep for 3 seconds", TAG, Log.VERBOSE);
            // Shown from the main thread, whose Looper runs; this worker thread has none.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), "Error downloading data .Working with offline data.", Toast.LENGTH_SHORT).show();
                }
            });
            try {
                // Sleeps on this worker thread, not the UI thread, so the splash layout stays
                // responsive during the wait.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                CommonLogic.logMessage("starting new activty ", TAG, Log.VERBOSE);
                Intent nextActivity = new Intent(SplashActivity.this, AwesomePagerActivity.class);
                // Adds numValue and offline extras that the download paths do not set, so the
                // pager can tell the two launches apart.
                nextActivity.putExtra("numValue", 2);
                nextActivity.putExtra("offline", 0);
                startActivity(nextActivity);
                finish();
            }
        }
    }
}
