// Stand-in for the support library's FragmentActivity (android.support.v4.app). The framework
// Activity already hosts fragments (lifecycle, back stack, <fragment> tags in layouts); this adds the
// support-typed manager, getSupportFragmentManager(), which the app reads as the field
// fragmentManager (the framework's getFragmentManager() is final with its own return type).
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
    /** Wraps the activity's framework FragmentManager; valid from construction on. */
    public FragmentManager fragmentManager = new FragmentManagerImpl(getFragmentManager());

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    /** Back pops the fragment back stack first, as the support FragmentActivity does. */
    @Override
    public void onBackPressed() {
        android.app.FragmentManager manager = getFragmentManager();
        if (!manager.isStateSaved() && manager.popBackStackImmediate()) {
            return;
        }
        super.onBackPressed();
    }
}
