/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served by the package registries): only the
 * members the app calls. A SOAP 1.1 envelope that writes the outgoing body and reads the reply's.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public String xsd = "http://www.w3.org/2001/XMLSchema";
    public String xsi = "http://www.w3.org/2001/XMLSchema-instance";

    /** The first element inside the reply's Body, as text and child values. */
    protected String responseName;
    protected Object responseValue;

    public SoapEnvelope(int version) {
    }

    /** Writes the outgoing body element; the envelope around it is written here. */
    protected void writeBody(StringBuilder out) {
    }

    public String write() {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.append("<v:Envelope xmlns:i=\"").append(xsi).append("\" xmlns:d=\"").append(xsd)
                .append("\" xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
        writeBody(out);
        return out.append("</v:Body></v:Envelope>").toString();
    }

    /**
     * Reads a reply: the first element of the Body is either a Fault, which is thrown, or the
     * response element, whose first child's text becomes the response.
     */
    public void parse(String xml) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xml));
        responseName = null;
        responseValue = null;
        int depth = -1;
        String faultString = null;
        String faultCode = null;
        String child = null;
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (depth < 0 && "Body".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
                    depth = parser.getDepth();
                } else if (depth > 0 && parser.getDepth() == depth + 1 && responseName == null) {
                    responseName = parser.getName();
                } else if (depth > 0 && parser.getDepth() == depth + 2 && child == null) {
                    child = parser.getName();
                    text.setLength(0);
                }
            } else if (event == XmlPullParser.TEXT && child != null) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG && child != null && parser.getDepth() == depth + 2) {
                if ("Fault".equals(responseName)) {
                    if ("faultstring".equals(child)) {
                        faultString = text.toString();
                    } else if ("faultcode".equals(child)) {
                        faultCode = text.toString();
                    }
                    child = null;
                } else if (responseValue == null) {
                    responseValue = text.toString();
                }
            }
        }
        if (depth < 0) {
            throw new XmlPullParserException("No SOAP Body in the reply");
        }
        if ("Fault".equals(responseName)) {
            throw new SoapFault(faultCode, faultString);
        }
    }
}
