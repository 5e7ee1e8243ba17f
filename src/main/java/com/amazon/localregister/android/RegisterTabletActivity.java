package com.amazon.localregister.android;

/**
 * Tablet register. Adds no behavior: MainActivity checks isTablet itself, for example to add the
 * cart pane, and reads the same extras.
 */
public final class RegisterTabletActivity extends MainActivity {
}
