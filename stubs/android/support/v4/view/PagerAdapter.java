// Stand-in for the support library's PagerAdapter (android.support.v4.view): what ViewPager asks of
// its adapter. ViewPager wraps each round of instantiateItem/destroyItem calls in
// startUpdate/finishUpdate and names the current page with setPrimaryItem.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public abstract boolean isViewFromObject(View view, Object object);

    protected void startUpdate(ViewGroup container) {
    }

    protected void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    protected void finishUpdate(ViewGroup container) {
    }
}
