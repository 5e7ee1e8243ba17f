// Stand-in for the support library's FragmentManagerImpl (android.support.v4.app): the one
// FragmentManager implementation. It wraps a framework FragmentManager (an activity's, a fragment's
// own or a child one); the fragments it finds are the app's support Fragments, so they are returned
// as such.
package android.support.v4.app;

public class FragmentManagerImpl extends FragmentManager {
    final android.app.FragmentManager fm;

    FragmentManagerImpl(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    @Override
    public FragmentTransaction beginTransaction() {
        return new BackStackRecord(fm);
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
