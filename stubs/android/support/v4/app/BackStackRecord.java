// Stand-in for the support library's BackStackRecord (android.support.v4.app): the one
// FragmentTransaction implementation. It records the operations and, on commit, plays them onto a
// new framework transaction.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class BackStackRecord extends FragmentTransaction {
    private interface Op {
        void apply(android.app.FragmentTransaction ft);
    }

    private final android.app.FragmentManager fm;
    private final List<Op> ops = new ArrayList<>();

    BackStackRecord(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ops.add(ft -> ft.add(containerViewId, fragment, tag));
        return this;
    }

    @Override
    public FragmentTransaction add(Fragment fragment, String tag) {
        ops.add(ft -> ft.add(fragment, tag));
        return this;
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        ops.add(ft -> ft.replace(containerViewId, fragment, tag));
        return this;
    }

    @Override
    public FragmentTransaction remove(Fragment fragment) {
        ops.add(ft -> ft.remove(fragment));
        return this;
    }

    @Override
    public FragmentTransaction addToBackStack(String name) {
        ops.add(ft -> ft.addToBackStack(name));
        return this;
    }

    @Override
    public int commit() {
        return played().commit();
    }

    @Override
    public int commitAllowingStateLoss() {
        return played().commitAllowingStateLoss();
    }

    private android.app.FragmentTransaction played() {
        android.app.FragmentTransaction ft = fm.beginTransaction();
        for (Op op : ops) {
            op.apply(ft);
        }
        // Clearing the ops lets a second commit begin and commit a new, empty framework
        // transaction, where the support library throws IllegalStateException because commit was
        // already called.
        ops.clear();
        return ft;
    }

    @Override
    public boolean isEmpty() {
        return ops.isEmpty();
    }
}
