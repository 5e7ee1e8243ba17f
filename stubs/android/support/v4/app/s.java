// Stand-in for the support library's FragmentManager implementation (android.support.v4.app, shrunk
// name s). It wraps a framework FragmentManager (an activity's, a fragment's own or a child one);
// the fragments it finds are the app's support Fragments, so they are returned as such.
package android.support.v4.app;

public class s extends FragmentManager {
    final android.app.FragmentManager fm;

    s(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    @Override
    public FragmentTransaction beginTransaction() {
        return new w(fm);
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) fm.findFragmentByTag(tag);
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) fm.findFragmentById(id);
    }

    public void popBackStack() {
        fm.popBackStack();
    }

    public int getBackStackEntryCount() {
        return fm.getBackStackEntryCount();
    }

    /** beginTransaction. */
    public w a() {
        return new w(fm);
    }

    /** findFragmentById. */
    public Fragment a(int id) {
        return findFragmentById(id);
    }

    /** findFragmentByTag. */
    public Fragment a(String tag) {
        return findFragmentByTag(tag);
    }

    /** popBackStack. */
    public void c() {
        popBackStack();
    }

    /** getBackStackEntryCount. */
    public int d() {
        return getBackStackEntryCount();
    }
}
