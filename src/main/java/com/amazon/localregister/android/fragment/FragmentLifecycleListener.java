package com.amazon.localregister.android.fragment;

/**
 * Additional lifecycle callbacks for fragments.
 */
public interface FragmentLifecycleListener {

    /**
     * Fragments that add cart listeners in onResume2 remove them in onPause2.
     */
    void onResume2();

    void onPause2();

    void onDestroy2();
}
