// Stand-in for the MagTek SCRA SDK's device configuration (obfuscated com.a.a.a.a.r; not served by any
// registry). h.a fills params with the ConfigParams of a GetDeviceConfigResponse envelope.
package com.a.a.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class r {
    public s a;

    final Map<String, String> params = new LinkedHashMap<String, String>();
}
