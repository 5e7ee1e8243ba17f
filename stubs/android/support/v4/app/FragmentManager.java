// Stand-in for the support library's FragmentManager (android.support.v4.app): the calls the app
// makes. The one implementation is FragmentManagerImpl, which hands them to a framework
// FragmentManager.
package android.support.v4.app;

public abstract class FragmentManager {
    public abstract FragmentTransaction beginTransaction();

    public abstract Fragment findFragmentById(int id);

    public abstract Fragment findFragmentByTag(String tag);

    public abstract void popBackStack();

    public abstract int getBackStackEntryCount();
}
