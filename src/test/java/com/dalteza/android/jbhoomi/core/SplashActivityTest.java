/*
 * Drives SplashActivity under Robolectric through each way a launch can end. An online first
 * launch stores all three issues, sets downloadSuccess to 1 and opens AwesomePagerActivity.
 * Offline after an earlier download, it shows a toast and still opens the pager; offline with
 * nothing stored, it shows a network dialog whose OK closes it. A server minimum version above the
 * app's gives an update dialog, a denied permission gives a settings dialog, and a cancelled
 * account chooser closes the splash. Most tests call Device.grantPermissions before launch, which
 * then answers the account chooser. The click helper idles the main looper, so effects of a button
 * press can be asserted right after it.
 */
package com.dalteza.android.jbhoomi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.dalteza.android.jbhoomi.Device;
import com.dalteza.android.jbhoomi.dataaccess.DatabaseHandlerForPieOS;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Device.prepare();
    }

    /**
     * Builds and sets up the splash, then answers its account chooser with the given result code
     * through Device.chooseAccount.
     */
    private SplashActivity launch(int chooserResult) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Device.chooseAccount(splash, chooserResult);
        return splash;
    }

    /**
     * Clearing the active network info makes the ConnectivityManager report no connection. The
     * tests that use this call it before launch.
     */
    private static void goOffline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Idling the main looper runs whatever the click posted, so checks such as isFinishing see its
     * effect.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String messageOf(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void onlineFirstLaunchStoresEveryIssueAndOpensThePager() throws Exception {
        Device.grantPermissions();
        SplashActivity splash = launch(Activity.RESULT_OK);
        // The splash finishing is the signal that it has handed over to the next activity.
        Device.waitFor("the pager", splash::isFinishing);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AwesomePagerActivity.class.getName(), next.getComponent().getClassName());
        DatabaseHandlerForPieOS db = new DatabaseHandlerForPieOS(splash);
        for (String date : new String[] {"2026-12-15", "2026-12-16", "2026-12-17"}) {
            assertTrue(date, db.doesDataExists(date));
        }
        // The default of 0 is returned when the key is absent, so 1 proves the launch wrote it.
        assertEquals(1, splash.getSharedPreferences("TOKEN", Context.MODE_PRIVATE).getInt("downloadSuccess", 0));
    }

    @Test
    public void offlineAfterADownloadShowsTheToastAndOpensThePager() throws Exception {
        Device.grantPermissions();
        Context app = RuntimeEnvironment.getApplication();
        // commit writes the flag before the splash starts. With it set, an offline launch falls
        // back to stored data instead of showing the network dialog that the next test expects.
        app.getSharedPreferences("TOKEN", Context.MODE_PRIVATE).edit().putInt("downloadSuccess", 1).commit();
        goOffline(app);
        SplashActivity splash = launch(Activity.RESULT_OK);
        Device.waitFor("the pager", splash::isFinishing);

        // The text is compared exactly, so any change to the app's message must be matched here.
        assertEquals("Error downloading data .Working with offline data.", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AwesomePagerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineWithNothingStoredShowsTheNetworkDialogWhoseOkCloses() throws Exception {
        Device.grantPermissions();
        goOffline(RuntimeEnvironment.getApplication());
        SplashActivity splash = launch(Activity.RESULT_OK);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Connection", shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anOldVersionGetsTheUpdateDialog() throws Exception {
        Device.grantPermissions();
        // minVersion is static, so it is saved here and restored in finally; otherwise it would
        // carry into later tests. A value of 2 is above the app's version, as the expected update
        // dialog requires.
        int min = ContentServer.minVersion;
        ContentServer.minVersion = 2;
        try {
            SplashActivity splash = launch(Activity.RESULT_OK);
            // Unlike the offline dialog, this one is only read after a wait until it exists.
            Device.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("You are running an old version of application please update.", messageOf(dialog));
            assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

            // The negative button, not the positive Exit, opens the store listing and then closes
            // the splash.
            click(dialog, DialogInterface.BUTTON_NEGATIVE);
            Intent market = shadowOf(splash).getNextStartedActivity();
            assertEquals("market://details?id=com.dalteza.android.jbhoomi", market.getDataString());
            assertTrue(splash.isFinishing());
        } finally {
            ContentServer.minVersion = min;
        }
    }

    @Test
    public void aDeniedPermissionLeadsToTheSettingsDialogWhoseExitCloses() {
        // No permissions are granted, so the splash asks for them, and the test answers that
        // request itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // A fresh int array is all 0, which equals PERMISSION_GRANTED, so only the first
        // permission ends up denied.
        int[] results = new int[asked.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        // Reusing the request code from the last request makes the activity treat this result as
        // the answer to its own request.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, results);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(messageOf(dialog).startsWith("You have denied some permissions"));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aCancelledAccountChooserCloses() {
        Device.grantPermissions();
        SplashActivity splash = launch(Activity.RESULT_CANCELED);
        assertTrue(splash.isFinishing());
    }
}
