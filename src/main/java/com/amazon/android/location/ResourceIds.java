/*
 * Declares int constants named after string resources, for use where an Android resource id is
 * expected. LocationProvider.onActivityResult passes two of them to AlertDialog.Builder as the
 * message and title of the error dialog it shows when the resolution result is not OK.
 */
package com.amazon.android.location;

/**
 * String resource ids used by the location classes.
 */
public final class ResourceIds {

    /**
     * setMessage and setTitle look these ids up in the application's resources at run time. Each
     * value must match an id present in the packaged app, or the dialog shows the wrong text or
     * throws Resources.NotFoundException.
     */
    public static final int unable_to_identify_your_location = 0x7f08037a;
    public static final int error = 0x7f0801a6;
    /**
     * As static final int constants, these values are inlined at compile time into any class that
     * uses them, so changing one requires recompiling its users.
     */
    public static final int common_android_wear_notification_needs_update_text = 0x7f080000;
    public static final int common_android_wear_update_text = 0x7f080001;
    public static final int common_android_wear_update_title = 0x7f080002;
    public static final int common_google_play_services_enable_button = 0x7f080003;
    public static final int common_google_play_services_enable_text = 0x7f080004;
    public static final int common_google_play_services_enable_title = 0x7f080005;
    public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f080006;
    public static final int common_google_play_services_install_button = 0x7f080007;
    public static final int common_google_play_services_install_text_phone = 0x7f080008;
    public static final int common_google_play_services_install_text_tablet = 0x7f080009;
    public static final int common_google_play_services_install_title = 0x7f08000a;
    public static final int common_google_play_services_invalid_account_text = 0x7f08000b;
    public static final int common_google_play_services_invalid_account_title = 0x7f08000c;
    public static final int common_google_play_services_needs_enabling_title = 0x7f08000d;
    public static final int common_google_play_services_network_error_text = 0x7f08000e;
    public static final int common_google_play_services_network_error_title = 0x7f08000f;
    public static final int common_google_play_services_notification_needs_installation_title = 0x7f080010;
    public static final int common_google_play_services_notification_needs_update_title = 0x7f080011;
    public static final int common_google_play_services_notification_ticker = 0x7f080012;
    public static final int common_google_play_services_unknown_issue = 0x7f080013;
    public static final int common_google_play_services_unsupported_text = 0x7f080014;
    public static final int common_google_play_services_unsupported_title = 0x7f080015;
    public static final int common_google_play_services_update_button = 0x7f080016;
    public static final int common_google_play_services_update_text = 0x7f080017;
    public static final int common_google_play_services_update_title = 0x7f080018;
    public static final int common_open_on_phone = 0x7f080019;
    public static final int common_signin_button_text = 0x7f08001a;
    public static final int common_signin_button_text_long = 0x7f08001b;

}
