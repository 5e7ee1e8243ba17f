package com.amazon.ads.checkin;

import org.json.JSONArray;

/**
 * The packages reported with a registration (sent as "pkgs").
 */
interface PackageVerifier {
    JSONArray getPackages();
}
