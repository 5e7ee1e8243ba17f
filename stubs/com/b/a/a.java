// Stand-in for the network receipt-printer SDK's search result (obfuscated com.b.a.a, StarIO-shaped; not
// served by any registry). See b for the simulated printer.
package com.b.a;

public class a {
    public String a;                  // port name, e.g. "TCP:localhost"
    public String b;                  // MAC address
    public String c;                  // model name

    a(String portName, String macAddress, String modelName) {
        this.a = portName;
        this.b = macAddress;
        this.c = modelName;
    }
}
