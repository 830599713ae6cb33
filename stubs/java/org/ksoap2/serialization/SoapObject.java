/*
 * Stand-in for ksoap2's SoapObject (ksoap2 is not served): the method element of a request, in its
 * namespace, with one child element a property.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String[]> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String propertyName, Object value) {
        properties.add(new String[] {propertyName, value == null ? null : String.valueOf(value)});
        return this;
    }

    void write(StringBuilder out) {
        out.append("<n0:").append(name).append(" xmlns:n0=\"").append(escape(namespace)).append("\">");
        for (String[] property : properties) {
            if (property[1] == null) {
                out.append('<').append(property[0]).append(" i:nil=\"true\" />");
            } else {
                // Values go out as bare text with no i:type attribute; ksoap2 writes one, such as
                // d:string, unless implicitTypes is set.
                out.append('<').append(property[0]).append('>').append(escape(property[1]))
                        .append("</").append(property[0]).append('>');
            }
        }
        out.append("</n0:").append(name).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
