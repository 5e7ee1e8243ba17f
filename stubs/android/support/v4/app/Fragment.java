// Stand-in for the support library's Fragment (android.support.v4.app, shrunk build; its names are
// not served by any registry). It is a framework android.app.Fragment, so the framework's
// FragmentManager runs the lifecycle, back stack, child managers and <fragment> inflation. The
// public fields the app reads are filled from the framework state; the shrunk lifecycle names are
// called from the default bodies of the real names, so each event reaches the app once.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    /** Host activity (C, activity and h_2 are the same object), set from onAttach to onDetach. */
    public FragmentActivity C, activity, h_2;
    /** Host activity as a Context. */
    public Context requestContext;
    /** Arguments (setArguments). */
    public Bundle q_2, arguments;
    /** Parent fragment when added through a child manager. */
    public Fragment E, parentFragment;
    /** Target fragment (setTargetFragment). */
    public Fragment r_2;
    /** The manager this fragment was added to. */
    public FragmentManager B, fragmentManager;
    /** Tag. */
    public String H;

    public Fragment() {
    }

    public String a(int resId) {
        return getString(resId);
    }

    public String a(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public Resources f() {
        return getResources();
    }

    /** The child fragment manager. */
    public FragmentManager g() {
        return new s(getChildFragmentManager());
    }

    public boolean h() {
        return isAdded();
    }

    public boolean t() {
        return isVisible();
    }

    public void b(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public void enableOptionsMenu(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public void e(Bundle args) {
        setArguments(args);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        q_2 = arguments = args;
    }

    @Override
    public void setTargetFragment(android.app.Fragment fragment, int requestCode) {
        super.setTargetFragment(fragment, requestCode);
        r_2 = (Fragment) fragment;
    }

    /** Fills the fields before super, because the app's onAttach(Activity) reads them. */
    @Override
    public void onAttach(Context context) {
        Activity host = getActivity();
        C = activity = h_2 = host instanceof FragmentActivity ? (FragmentActivity) host : null;
        requestContext = host;
        E = parentFragment = (Fragment) getParentFragment();
        r_2 = (Fragment) getTargetFragment();
        B = fragmentManager = new s(getFragmentManager());
        H = getTag();
        q_2 = arguments = getArguments();
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        C = activity = h_2 = null;
        requestContext = null;
        E = parentFragment = null;
        B = fragmentManager = null;
    }

    // Lifecycle under the shrunk names, called from the real names below.

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onActivityCreated. */
    public void c(Bundle savedInstanceState) {
    }

    /** onStart. */
    public void c() {
    }

    /** onResume. */
    public void m() {
    }

    /** onPause. */
    public void n() {
    }

    public void onStart2() {
        c();
    }

    public void onResume2() {
        m();
    }

    public void onPause2() {
        n();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        c(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        onStart2();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResume2();
    }

    @Override
    public void onPause() {
        onPause2();
        super.onPause();
    }
}
