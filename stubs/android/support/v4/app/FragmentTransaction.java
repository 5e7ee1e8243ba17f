// Stand-in for the support library's FragmentTransaction (android.support.v4.app, shrunk build):
// the real and the shrunk names the app calls. The one implementation is w.
package android.support.v4.app;

public abstract class FragmentTransaction {
    public abstract FragmentTransaction add(Fragment fragment, String tag);

    public abstract FragmentTransaction remove(Fragment fragment);

    public abstract FragmentTransaction addToBackStack(String name);

    public abstract int commit();

    /** add(containerViewId, fragment). */
    public abstract FragmentTransaction a(int containerViewId, Fragment fragment);

    /** replace(containerViewId, fragment). */
    public abstract FragmentTransaction b(int containerViewId, Fragment fragment);

    /** addToBackStack(name). */
    public abstract FragmentTransaction a(String name);

    /** commit(). */
    public abstract int b();
}
