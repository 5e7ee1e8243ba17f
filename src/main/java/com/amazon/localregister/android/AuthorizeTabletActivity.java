package com.amazon.localregister.android;

/**
 * Version of the AuthorizeActivity for tablets.
 */
public final class AuthorizeTabletActivity extends AuthorizeActivity {

}
