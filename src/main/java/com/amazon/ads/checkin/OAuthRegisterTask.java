/*
 * Registers the current account with the remote service by posting a JSON description of the app
 * and device to /RegisterOAuth. The ServiceClient supplies the account id and builds the request,
 * while inherited collaborators supply the body fields. The device is identified by its
 * advertising id when one is present. Otherwise it is identified by hashes of the MAC address,
 * Android id and serial, which are cached on DeviceIdentifiers. Registration succeeds only when
 * both the HTTP status and the body's code are 200.
 */
package com.amazon.ads.checkin;

import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

class OAuthRegisterTask extends BaseRegistrationTask {
    private static final String TAG = OAuthRegisterTask.class.getSimpleName();
    private final ServiceClient factory;

    public OAuthRegisterTask(final ServiceClient tokenSource,
                             final Listeners listeners,
                             final ResourceLookup resourceLookup,
                             final PrefStore settingsService,
                             final PackageVerifier packageVerifier,
                             final Notifier notifier,
                             final DebugSettings debugSettings) {
        super(listeners, resourceLookup, settingsService,
                packageVerifier, notifier, debugSettings);
        this.factory = tokenSource;
    }

    /**
     * Registers the account id with the service.
     *
     * @return True if the service answered with the code 200.
     */
    @Override
    protected final boolean performRegistration() {
        // Without an account id there is nothing to register, so the method fails before building
        // any request.
        final String accountId = this.getAccountId();
        if (accountId == null) {
            return false;
        }

        /*
         * Create the HTTP Request.
         */
        final HttpRequest client
                = factory.createRequest(accountId);
        client.setLogTag(TAG);
        client.setMethod(HttpMethod.POST);
        client.setHeader("Accept", "application/json");
        client.setHeader("Content-Type", "application/json; charset=UTF-8");
        client.prepare();
        client.path = "/RegisterOAuth";

        final AppDetails app = infoSource.getAppDetails();
        final DeviceIdentifiers id = infoSource.getDeviceIdentifiers();
        final AppInfo pm = infoSource.getAppInfo();
        client.setHost(ResourceLookup.lookup(ResourceKey.SERVICE_URL));
        // Secure transport is the default, and the debug.madsUseSecure setting can switch it off.
        client.setSecure(debugSettings.getBoolean("debug.madsUseSecure", true));

        /*
         * Build the request body.
         */
        final JSONObject request = new JSONObject();
        JsonUtils.put(request, "dt", "android");
        JsonUtils.put(request, "app", app.name);
        JsonUtils.put(request, "aud", ResourceLookup.lookup(ResourceKey.AUDIENCE));
        JsonUtils.put(request, "appId", app.getAppId());
        JsonUtils.put(request, "sdkVer", SdkInfo.getVersion());
        // An available advertising id, possibly overridden by debug settings, replaces all
        // hardware-derived identifiers in the body.
        if (super.getIdfaState().hasIdfa()) {
            JsonUtils.put(request, "idfa", super.getIdfaState().getIdfa());
            // The opt-out flag is sent as the string "true" or "false", and debug.optOut takes
            // precedence over the stored state.
            JsonUtils.put(request, "oo",
                    Boolean.toString(DebugSettings.getInstance().getBoolean("debug.optOut",
                    super.getIdfaState().optOut)));
        } else {
            id.computeMacHash();
            JsonUtils.put(request, "shamac", id.macHash);
            // The Android id is read and hashed only once per DeviceIdentifiers object, and
            // androidIdLoaded marks that this is done.
            if (!id.androidIdLoaded) {
                final String androidId = Settings.Secure.getString(ApplicationHolder.getInstance().getContext()
                        .getContentResolver(), "android_id");
                // An empty id, or one equal to this fixed value, is treated as missing and leaves
                // both hashes null.
                if (StringUtils.isNullOrEmpty(androidId)
                        || androidId.equalsIgnoreCase("9774d56d682e549c")) {
                    id.androidIdHash = null;
                    id.normalizedAndroidIdHash = null;
                    id.androidIdMissing = true;
                } else {
                    id.androidIdHash = Hashing.hash(androidId);
                    id.normalizedAndroidIdHash = Hashing.hash(StringUtils.normalize(androidId));
                }
                id.androidIdLoaded = true;
            }
            // Only the normalized hash is sent, and it is null when the Android id was missing.
            JsonUtils.put(request, "shaudid", id.normalizedAndroidIdHash);
            if (!id.serialLoaded) {
                id.computeSerialHash();
            }
            JsonUtils.put(request, "shaserial", id.serialHash);
        }
        JsonUtils.put(request, "ua", id.userAgentProvider.getUserAgent());
        JsonUtils.put(request, "dinfo", id.getDeviceInfo().toString());
        // The pkg field is null when AppInfo was built without package details.
        JsonUtils.put(request, "pkg", pm.info != null
                ? pm.info.toString() : null);
        JsonUtils.put(request, "pkgs", packageVerifier.getPackages().toString());
        if (useIdModule) {
            try {
                request.put("idModule", true);
            } catch (JSONException ignored) {
            }
        }
        client.body = request.toString();

        final HttpResponse response;
        // Any HttpException during the call counts as a failed registration rather than
        // propagating.
        try {
            /* Make the service call. */
            response = client.execute();
        } catch (HttpException ignored) {
            return false;
        }
        AppLogger.debug("Service call result: %d", response.statusCode);

        // Only a 200 status has its body parsed; any other status falls through to the false
        // result.
        final boolean success = response.statusCode == 200;
        JSONObject result = null;
        if (success) {
            result = response.getBody().toJson();
        }

        /* Interpret the response. */
        if (result != null) {
            final String code = JsonUtils.getString(result, "code");
            final String serverMessage = JsonUtils.getString(result, "status");
            AppLogger.debug("Service result - code: %s, status: %s",
                    code, serverMessage);
            // Success also needs the body's code field to equal the string 200, so an HTTP 200
            // whose body has code "500" or no code still returns false.
            return code != null && code.equals("200");
        }
        return false;
    }

    @Override
    public final String getAccountId() {
        return factory.getAccountId();
    }
}
