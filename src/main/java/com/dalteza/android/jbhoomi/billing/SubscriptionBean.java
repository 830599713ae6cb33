/*
 * Holds one purchasable product's display name, description, price text, product id and product
 * type, all as plain strings. The full constructor assigns most fields directly but passes the
 * type through its setter. The no-argument constructor leaves every field null for the setters to
 * fill, and each setter logs the new value before storing it.
 */
package com.dalteza.android.jbhoomi.billing;

import android.util.Log;

public class SubscriptionBean {

    private static final String TAG = "SubscriptionBean";

    private String mSubscriptionName;
    private String mSubscriptionDesc;
    /**
     * The amount is kept as text exactly as supplied, so nothing here parses it as a number or
     * handles currency.
     */
    private String mSubscriptionAmount;
    private String mProductId;
    private String mProductType;

    public SubscriptionBean(String mSubscriptionName,
                            String mSubscriptionDesc,
                            String mSubscriptionAmount,
                            String mProductId,
                            String productType) {
        this.mSubscriptionName = mSubscriptionName;
        this.mSubscriptionDesc = mSubscriptionDesc;
        this.mSubscriptionAmount = mSubscriptionAmount;
        this.mProductId = mProductId;
        // Because the type goes through its setter, it is also printed at construction, unlike the
        // other four fields.
        setmProductType(productType);
    }

    public SubscriptionBean() {
    }

    /**
     * @return the mSubscriptionDesc
     */
    public String getSubscriptionDesc() {
        return mSubscriptionDesc;
    }

    /**
     * @return the mSubscriptionAmount
     */
    public String getSubscriptionAmount() {
        return mSubscriptionAmount;
    }

    /**
     * @return the mProductId
     */
    public String getProductId() {
        return mProductId;
    }

    /**
     * @return the mSubscriptionName
     */
    public String getSubscriptionName() {
        return mSubscriptionName;
    }

    /**
     * @param mSubscriptionName the mSubscriptionName to set
     */
    public void setmSubscriptionName(String mSubscriptionName) {
        // The setters log through Log.v under TAG, except setmProductType, which prints to
        // standard output instead.
        Log.v(TAG, "SubscriptionName : " + mSubscriptionName);
        this.mSubscriptionName = mSubscriptionName;
    }

    /**
     * @param mSubscriptionDesc the mSubscriptionDesc to set
     */
    public void setmSubscriptionDesc(String mSubscriptionDesc) {
        Log.v(TAG, "SubscriptionDesc : " + mSubscriptionDesc);
        this.mSubscriptionDesc = mSubscriptionDesc;
    }

    /**
     * @param mSubscriptionAmount the mSubscriptionAmount to set
     */
    public void setmSubscriptionAmount(String mSubscriptionAmount) {
        Log.v(TAG, "SubscriptionAmount" + mSubscriptionAmount);
        this.mSubscriptionAmount = mSubscriptionAmount;
    }

    /**
     * @param mProductId the mProductId to set
     */
    public void setmProductId(String mProductId) {
        Log.v(TAG, "ProductId : " + mProductId);
        this.mProductId = mProductId;
    }

    /**
     * @param mProductType the mProductType to set
     */
    public void setmProductType(String mProductType) {
        // System.out output carries no tag, and a null type prints as the text "null".
        System.out.println(mProductType);
        this.mProductType = mProductType;
    }

    /**
     * @return the mProductType
     */
    public String getProductType() {
        return mProductType;
    }

}
