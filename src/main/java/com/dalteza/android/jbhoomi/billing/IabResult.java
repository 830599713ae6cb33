package com.dalteza.android.jbhoomi.billing;

/**
 * The outcome of a billing operation: its response code and a message for the user or the log.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
}
