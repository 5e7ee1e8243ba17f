// Stand-in for the support library's FragmentTransaction (android.support.v4.app): the calls the
// app makes. The one implementation is BackStackRecord.
package android.support.v4.app;

/**
 * Declares only part of the library's API; attach, detach, show, hide and commitNow are absent
 * here.
 */
public abstract class FragmentTransaction {
    public abstract FragmentTransaction add(int containerViewId, Fragment fragment);

    public abstract FragmentTransaction add(int containerViewId, Fragment fragment, String tag);

    public abstract FragmentTransaction add(Fragment fragment, String tag);

    public abstract FragmentTransaction replace(int containerViewId, Fragment fragment);

    public abstract FragmentTransaction replace(int containerViewId, Fragment fragment, String tag);

    public abstract FragmentTransaction remove(Fragment fragment);

    public abstract FragmentTransaction addToBackStack(String name);

    public abstract int commit();

    public abstract int commitAllowingStateLoss();

    public abstract boolean isEmpty();
}
