// Stand-in for the MagTek SCRA SDK's configuration parser (obfuscated com.a.a.a.a.h; not served by any
// registry). Parses the SOAP GetDeviceConfigResponse envelope that magtek/config/ScraConfigBuilder writes (or
// Magensa returns): every ConfigParam's Name and Value go into the configuration; a StatusCode Number other
// than 0 or XML that does not parse is an error.
package com.a.a.a.a;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class h {

    /** Returns "OK" when the configuration was read into cfg, otherwise the reason. */
    public static String a(String soapXml, r cfg) {
        if (soapXml == null || soapXml.trim().isEmpty()) {
            return "Configuration is empty";
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(soapXml));
            String element = null;
            String parent = null;
            String name = null;
            String value = null;
            int params = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    parent = element;
                    element = parser.getName();
                    if ("ConfigParam".equalsIgnoreCase(element)) {
                        name = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT && element != null) {
                    String text = parser.getText().trim();
                    if ("Name".equalsIgnoreCase(element)) {
                        name = text;
                    } else if ("Value".equalsIgnoreCase(element)) {
                        value = text;
                    } else if ("Number".equalsIgnoreCase(element) && "StatusCode".equalsIgnoreCase(parent)
                            && !text.isEmpty() && !text.equals("0")) {
                        return "Configuration status code " + text;
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("ConfigParam".equalsIgnoreCase(parser.getName()) && name != null) {
                        cfg.params.put(name, value == null ? "" : value);
                        params++;
                    }
                    element = null;
                }
            }
            return params > 0 ? "OK" : "Configuration has no parameters";
        } catch (Exception e) {
            return "Configuration does not parse: " + e.getMessage();
        }
    }
}
