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

    @Override
    public Fragment findFragmentByTag(String tag) {
        return (Fragment) fm.findFragmentByTag(tag);
    }

    @Override
    public Fragment findFragmentById(int id) {
        return (Fragment) fm.findFragmentById(id);
    }

    @Override
    public void popBackStack() {
        fm.popBackStack();
    }

    @Override
    public int getBackStackEntryCount() {
        return fm.getBackStackEntryCount();
    }
}
