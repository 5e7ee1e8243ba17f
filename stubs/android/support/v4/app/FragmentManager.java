// Stand-in for the support library's FragmentManager (android.support.v4.app, shrunk build): the
// real-named calls. The one implementation is s, which hands them to a framework FragmentManager.
package android.support.v4.app;

public abstract class FragmentManager {
    public abstract FragmentTransaction beginTransaction();
}
