/*
 * Wraps an IabResult in a checked exception. Every constructor leads to the (IabResult, Exception)
 * one, which uses the result's message as the exception message and keeps the result for
 * getResult.
 */
package com.dalteza.android.jbhoomi.billing;

public class IabException extends Exception
{
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult. */
    public IabResult getResult() { return mResult; }
}
