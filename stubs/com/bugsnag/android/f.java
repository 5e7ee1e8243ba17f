// Stand-in for the Bugsnag Android client (not served by any registry): the breadcrumb store
// (shrunk name f). The app adds to and trims the list itself, using b as the limit.
package com.bugsnag.android;

import java.util.ArrayList;
import java.util.List;

public class f {
    public final List<g> a = new ArrayList<g>();
    public int b = 20;
}
