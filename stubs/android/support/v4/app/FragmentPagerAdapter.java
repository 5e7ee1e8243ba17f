// Stand-in for the support library's FragmentPagerAdapter (android.support.v4.app). Each page is the
// fragment getItem(position) returns, added to the given manager into the pager (the pager's id is
// the container id) under the tag "android:switcher:<pager id>:<position>"; pages that leave the
// pager's range are detached and attached again when they come back.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends android.support.v4.view.PagerAdapter {
    private final android.app.FragmentManager fm;
    private android.app.FragmentTransaction current;
    private Fragment primary;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fm = ((FragmentManagerImpl) fm).fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (current == null) {
            current = fm.beginTransaction();
        }
        String name = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = (Fragment) fm.findFragmentByTag(name);
        if (fragment != null) {
            current.attach(fragment);
        } else {
            fragment = getItem(position);
            current.add(container.getId(), fragment, name);
        }
        if (fragment != primary) {
            fragment.setMenuVisibility(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (current == null) {
            current = fm.beginTransaction();
        }
        current.detach((Fragment) object);
    }

    @Override
    protected void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primary) {
            if (primary != null) {
                primary.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            primary = fragment;
        }
    }

    @Override
    protected void finishUpdate(ViewGroup container) {
        if (current != null) {
            current.commitNowAllowingStateLoss();
            current = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
