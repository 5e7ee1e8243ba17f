package com.amazon.localregister.android.request;

/**
 * Indicates that this request should not display a progress modal (aka progress dialog) when it is
 * started.
 */
public interface NoProgressModalRequest {
}
