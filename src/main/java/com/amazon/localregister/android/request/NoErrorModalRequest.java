package com.amazon.localregister.android.request;

/**
 * Indicates that this request should not display an error modal in addition to any other error
 * displays such as activity cards. This marker is useful when the request may be called under
 * normal operation to test for certain conditions which otherwise would result in the user
 * viewing an error message.
 */
public interface NoErrorModalRequest {
}
