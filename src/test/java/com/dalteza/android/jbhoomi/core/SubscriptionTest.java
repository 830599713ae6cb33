/*
 * Tests subscriptions in AwesomePagerActivity against the Play Billing stub and the content
 * server's call log. In the first test, choosing Subscribe lists two products priced in rupees.
 * Picking one logs startTransaction; because the stub cancels every flow without a queued
 * purchase, startTransactionCancel follows, a toast appears and the token stays "NO TOKEN". The
 * second test drives InAppBillingNewVersion directly with a freshly generated RSA key. A purchase
 * signed with the matching private key is acknowledged and stored on the server under the device
 * id; the same signature over altered JSON is not acknowledged. setUp gives each test its own
 * ANDROID_ID and fetches the server address before the activity is built.
 */
package com.dalteza.android.jbhoomi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dalteza.android.jbhoomi.Device;
import com.dalteza.android.jbhoomi.R;
import com.dalteza.android.jbhoomi.common.CommonLogic;
import com.dalteza.android.jbhoomi.wsaccess.IPExtractor;

import contentserver.ContentServer;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    private AwesomePagerActivity pager;

    @Before
    public void setUp() throws Exception {
        Device.prepare();
        // A nanoTime suffix gives each test a different ANDROID_ID, so each one presents a new
        // device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
        // The server address must be fetched before any server call; WsAccessTest shows that a
        // call made without it throws IOException.
        IPExtractor.getIP(RuntimeEnvironment.getApplication());
        pager = Robolectric.buildActivity(AwesomePagerActivity.class).setup().get();
    }

    @Test
    public void pickingAProductStartsTheTransactionAndTheUnpaidFlowIsCancelled() {
        // Taking the log size first makes the indexes below point only at calls this test made.
        int before = ContentServer.calls.size();
        MenuItem subscribe = shadowOf(pager).getOptionsMenu().findItem(1);
        assertEquals("Subscribe", subscribe.getTitle().toString());
        pager.onOptionsItemSelected(subscribe);
        // Runs what the selection posted to the main looper, so the product dialog exists before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        assertEquals(2, list.getAdapter().getCount());
        TextView price = list.getAdapter().getView(0, null, list).findViewById(R.id.subscription_cost);
        // The price must start with the rupee sign.
        assertTrue(price.getText().toString().startsWith("\u20B9"));
        shadowOf(dialog).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        // The stub reports USER_CANCELED because no purchase was queued, so the app shows this
        // toast and keeps no token.
        assertEquals("Purchase cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals("NO TOKEN", AwesomePagerActivity.getToken());
        // The order is fixed: startTransaction is logged before the billing flow, and
        // startTransactionCancel after its cancel.
        assertEquals("StartTransactionImpl.startTransaction", ContentServer.calls.get(before));
        assertEquals("StartTransactionImpl.startTransactionCancel", ContentServer.calls.get(before + 1));
    }

    @Test
    public void aPurchaseIsReportedAndAcknowledgedOnlyWhenItsSignatureIsValid() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        HashMap<String, SkuDetails> skus = new HashMap<>();
        // skus::putAll collects the product map. The stub connects at once, so the monthly product
        // is present as soon as startSetup returns.
        InAppBillingNewVersion billing = new InAppBillingNewVersion(pager, skus::putAll,
                Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        billing.startSetup();
        SkuDetails monthly = skus.get("epaper.monthly");

        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"epaper.monthly\",\"purchaseState\":0,\"purchaseToken\":\"good\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes());
        // The signature is made with SHA1withRSA; the expected acknowledgement shows the app
        // accepts a signature made this way with the matching key.
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        // Gives the activity a server transaction token before the purchase, as the app would hold
        // after startTransaction.
        AwesomePagerActivity.setToken(CommonLogic.startTransacation(IPExtractor.getIP(), AwesomePagerActivity.getDeviceId_2(), "NO TOKEN"));
        BillingClient.reportPurchaseOnNextFlow(new Purchase(json, signature));
        billing.launchBillingFlow(monthly);
        assertTrue(BillingClient.acknowledgedTokens().contains("good"));
        // The server must now hold the exact purchase JSON under this device's id.
        assertEquals(json, ContentServer.purchaseOf(AwesomePagerActivity.getDeviceId_2()));

        // Only the JSON changes; the signature still matches the original text, so verification
        // fails and "forged" is never acknowledged.
        String tampered = json.replace("good", "forged");
        BillingClient.reportPurchaseOnNextFlow(new Purchase(tampered, signature));
        billing.launchBillingFlow(monthly);
        assertFalse(BillingClient.acknowledgedTokens().contains("forged"));
    }
}
