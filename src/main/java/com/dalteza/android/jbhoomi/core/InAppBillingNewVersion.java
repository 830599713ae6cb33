/*
 * Wraps the Play Billing client for subscriptions. startSetup connects; once connected, the
 * product ids from ProductInfoAccessor.getProductList are queried as subscription SKUs, stored by
 * SKU id in skuDetailsHashMap and handed to the BillingHelperListener. The caller then passes one
 * of those SkuDetails to launchBillingFlow, which needs a ready client and a Context that is an
 * Activity. Purchase results arrive in purchasesUpdatedListener. A purchased item is reported to
 * the server through CommonLogic, checked against publicKey and acknowledged. A user cancellation
 * reports a cancelled transaction, shows a toast and resets the activity token.
 */
package com.dalteza.android.jbhoomi.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalteza.android.jbhoomi.R;
import com.dalteza.android.jbhoomi.billing.Security;
import com.dalteza.android.jbhoomi.billing.SubscriptionBean;
import com.dalteza.android.jbhoomi.common.CommonLogic;
import com.dalteza.android.jbhoomi.wsaccess.IPExtractor;
import com.dalteza.android.jbhoomi.wsaccess.ProductInfoAccessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class InAppBillingNewVersion {

    private String TAG = "InAppBillingNewVersion";
    private Context ctx;
    private BillingClient billingClient;
    private BillingHelperListener billingHelperListener;
    private String publicKey;
    AcknowledgePurchaseParams acknowledgePurchaseParams;
    /**
     * Filled by querySkuDetails and keyed by SkuDetails.getSku(). Entries from earlier queries
     * stay, and a repeated SKU id overwrites its previous entry.
     */
    HashMap<String,SkuDetails> skuDetailsHashMap = new HashMap<>();

    public InAppBillingNewVersion(Context ctx, BillingHelperListener billingHelperListener, String publicKey) {
        this.ctx = ctx;
        this.billingHelperListener = billingHelperListener;
        this.publicKey = publicKey;
        // Purchase callbacks go to purchasesUpdatedListener. Instance field initializers run
        // before the constructor body, so that listener is already non-null here.
        billingClient = BillingClient.newBuilder(this.ctx).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
    }

    /**
     * Does nothing when the client is already ready, so a repeated call opens no second
     * connection. SKU details are queried only after an OK setup result; other response codes are
     * just logged.
     */
    public void startSetup(){
        if(!billingClient.isReady()){
            Log.d(TAG,"BillingClient:Start Connection.....");
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d(TAG,"onBillingSetupFinished:"+billingResult.getResponseCode());
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        Log.d(TAG,"onBillingSetupFinished: connected.....");
                        querySkuDetails();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG,"onBillingServiceDisconnected: disconnected......");
                    // After the service drops, the client is no longer ready, so startSetup starts
                    // a new connection, which on success queries the SKUs again.
                    startSetup();
                }
            });
        }
    }

    /**
     * to fetch all sku list from playstore
     */
    private void querySkuDetails() {
        final List<String> skuList = new ArrayList<>();

        // The product ids are passed to Play in the order the product list gives them, but the
        // results are keyed by SKU in a HashMap, so that order does not reach the listener.
        ArrayList<SubscriptionBean> subscrList =  fillsubscrList();
        for (int i = 0; i < subscrList.size(); i++) {
            skuList.add(subscrList.get(i).getProductId());
        }

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(skuList).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A non-OK response or a null list leaves the map unchanged, and the listener is
                // not called.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList !=null){
                    for(SkuDetails skuDetails:skuDetailsList)
                        skuDetailsHashMap.put(skuDetails.getSku(), skuDetails);
                    if(billingHelperListener!=null)
                        billingHelperListener.onSkuListResponse(skuDetailsHashMap);
                }
            }
        });
    }

    /**
     * Receives the instance's own map rather than a copy, including SKUs from earlier successful
     * queries.
     */
    public interface BillingHelperListener{
        void onSkuListResponse(HashMap<String,SkuDetails> skuDetails);
    }

    /**
     * Silently does nothing while the client is not ready, for example before setup has finished.
     * The cast requires the constructor's Context to be an Activity.
     */
    public void launchBillingFlow(SkuDetails skuDetails) {
        if (billingClient.isReady()) {
            Log.d(TAG, "launchBillingFlow :launch billing.....");
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            billingClient.launchBillingFlow((Activity) ctx, params);
        }
    }

    /**
     * An IOException, ParserConfigurationException or SAXException from fetching or parsing the
     * product list is printed, and null is returned.
     */
    private ArrayList<SubscriptionBean> fillsubscrList() {
        try {
            return ProductInfoAccessor.getProductList();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * on purchase update listener
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            Log.d(TAG,"purchasesUpdatedListener:purchase update........");
            int responseCode = billingResult.getResponseCode();
            // An OK code with a null list skips both branches and reaches the final branch, where
            // it is only logged.
            if(responseCode == BillingClient.BillingResponseCode.OK && purchases != null){
                Log.d(TAG,"purchasesUpdatedListener:Billing response OK........");
                for(Purchase purchase : purchases){
                    handlePurchase(purchase);
                }
            }else if(responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
                Log.d(TAG,"purchasesUpdatedListener:USER_CANCELED........");

                // The cancellation is reported with the current token before that token is
                // replaced by the default below.
                CommonLogic.startTransacationCancel(IPExtractor.getIP(),AwesomePagerActivity.getDeviceId_2(), AwesomePagerActivity.getToken());
                Toast.makeText(ctx, R.string.msgPurchasedCancelled, Toast.LENGTH_LONG).show();
                Log.v(TAG,"User cancelled the purchase.");
                Log.i(TAG,"Setting default token...");
                AwesomePagerActivity.setToken("NO TOKEN");
                Log.i(TAG,"Default token set.");
            }else{
                Log.d(TAG,"purchasesUpdatedListener:Other Error........");
            }
        }
    };

    /**
     * a purchase is achieved
     */
    private void handlePurchase(Purchase purchase) {
        // Only the PURCHASED state is handled; pending and unspecified purchases get no server
        // report, signature check or acknowledgement here.
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
            // server-side verification; its result is not used here
            CommonLogic.endTransactionVerification(IPExtractor.getIP(), purchase.getOriginalJson(), AwesomePagerActivity.getToken(), AwesomePagerActivity.getDeviceId_2(), 3).equals("0");

            // Acknowledgement depends only on this local signature check; a purchase whose
            // signature does not verify is never acknowledged.
            boolean isSigValid = isSignatureValid(purchase);

            if (isSigValid) {
                // Kept in a field that each handled purchase overwrites.
                acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Logged whatever the response code is, so this message alone does not
                        // show that acknowledgement succeeded.
                        Log.d(TAG, "onAcknowledgePurchaseResponse:Purchase Acknowledged");
                    }
                });
            }
        }
    }

    /**
     * verifies that the purchase was signed correctly for this developer's public key
     */
    private boolean isSignatureValid(Purchase purchase) {
        // Verifies the purchase's original JSON against its signature, using the key given to the
        // constructor.
        return Security.verifyPurchase(publicKey, purchase.getOriginalJson(), purchase.getSignature());
    }

    /**
     * The client is closed and dropped only while it is ready; otherwise it is kept as it is.
     */
    public void endConnection(){
        if (billingClient != null) {
            if (billingClient.isReady()) {
                billingClient.endConnection();
                billingClient = null;
            }
        }
    }
}
