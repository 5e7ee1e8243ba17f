// Stand-in for the support library's Fragment (android.support.v4.app; the old support library
// comes only as AARs, which this build does not use). It is a framework android.app.Fragment, so the framework's FragmentManager runs
// the lifecycle, back stack, child managers and <fragment> inflation, and the lifecycle methods
// (onCreateView, onActivityCreated, onStart, onResume, onPause, ...) and getString, getResources,
// getTag, isAdded, isVisible, setHasOptionsMenu are the framework's own. The framework declares
// getActivity(), getFragmentManager() and getChildFragmentManager() final with its own return
// types, so the support-typed ones have names of this stand-in: the fields activity and
// fragmentManager (filled from the framework state from onAttach to onDetach, as are arguments,
// parentFragment and requestContext) and the method getSupportChildFragmentManager().
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Fragment extends android.app.Fragment {
    /** Host activity, set from onAttach to onDetach. */
    public FragmentActivity activity;
    /** Host activity as a Context. */
    public Context requestContext;
    /** Arguments (setArguments). */
    public Bundle arguments;
    /** Parent fragment when added through a child manager. */
    public Fragment parentFragment;
    /** The manager this fragment was added to. */
    public FragmentManager fragmentManager;

    public Fragment() {
    }

    /** The child fragment manager. */
    public FragmentManager getSupportChildFragmentManager() {
        return new FragmentManagerImpl(getChildFragmentManager());
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        arguments = args;
    }

    /** Fills the fields before super, because the app's onAttach(Activity) reads them. */
    @Override
    public void onAttach(Context context) {
        Activity host = getActivity();
        activity = host instanceof FragmentActivity ? (FragmentActivity) host : null;
        requestContext = host;
        parentFragment = (Fragment) getParentFragment();
        fragmentManager = new FragmentManagerImpl(getFragmentManager());
        arguments = getArguments();
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
        requestContext = null;
        parentFragment = null;
        fragmentManager = null;
    }
}
