/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served): carries the outgoing
 * SoapObject and hands back the reply's value.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

    private SoapObject request;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        request = soapObject;
    }

    @Override
    protected void writeBody(StringBuilder out) {
        request.write(out);
    }

    /** The first value inside the reply's response element; null when it holds none. */
    public Object getResponse() throws SoapFault {
        return responseValue;
    }
}
