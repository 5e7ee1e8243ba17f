// Stand-in for the support library's ViewPager (android.support.v4.view): a real View. It keeps the
// adapter's pages from the current one minus to plus the offscreen limit (1) instantiated as its
// children, lays them side by side one page width (plus the page margin) apart and scrolls so that
// the current page fills it. setCurrentItem switches at once (no animation, no swiping) and tells
// the OnPageChangeListener (only onPageSelected).
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewPager extends ViewGroup {
    private static final int OFFSCREEN_PAGES = 1;

    /** Told of the page setCurrentItem switches to. */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    /** An instantiated page: the adapter's object and its position. */
    private static final class Page {
        final Object object;
        final int position;

        Page(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private final List<Page> pages = new ArrayList<>();
    private PagerAdapter adapter;
    private int curItem;
    private int pageMargin;
    private OnPageChangeListener listener;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the library's ViewPager, no data-set observer is registered on the adapter, so a
     * change in its contents is only picked up at the next setAdapter or page change.
     */
    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.startUpdate(this);
            for (Page page : pages) {
                adapter.destroyItem(this, page.position, page.object);
            }
            adapter.finishUpdate(this);
            pages.clear();
            curItem = 0;
            scrollTo(0, 0);
        }
        adapter = newAdapter;
        if (adapter != null) {
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == curItem && !pages.isEmpty()) {
            return;
        }
        boolean changed = item != curItem;
        curItem = item;
        populate();
        scrollToCurrent();
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    /**
     * Fixed at 1 in this stub, which has no setOffscreenPageLimit; the library's limit defaults to
     * 1 but can be raised.
     */
    public int getOffscreenPageLimit() {
        return OFFSCREEN_PAGES;
    }

    /** Instantiates the pages in range, destroys the others and names the current one. */
    private void populate() {
        // The count is read afresh on each call; the library instead throws IllegalStateException
        // when it differs from the count it last saw without notifyDataSetChanged having been
        // called.
        int count = adapter.getCount();
        int first = Math.max(0, curItem - OFFSCREEN_PAGES);
        int last = Math.min(count - 1, curItem + OFFSCREEN_PAGES);
        adapter.startUpdate(this);
        for (Iterator<Page> it = pages.iterator(); it.hasNext();) {
            Page page = it.next();
            if (page.position < first || page.position > last) {
                adapter.destroyItem(this, page.position, page.object);
                it.remove();
            }
        }
        for (int position = first; position <= last; position++) {
            if (pageAt(position) == null) {
                pages.add(new Page(adapter.instantiateItem(this, position), position));
            }
        }
        Page current = pageAt(curItem);
        adapter.setPrimaryItem(this, curItem, current != null ? current.object : null);
        adapter.finishUpdate(this);
        requestLayout();
    }

    private Page pageAt(int position) {
        for (Page page : pages) {
            if (page.position == position) {
                return page;
            }
        }
        return null;
    }

    private Page pageFor(View child) {
        for (Page page : pages) {
            if (adapter.isViewFromObject(child, page.object)) {
                return page;
            }
        }
        return null;
    }

    private int pageStride() {
        return getWidth() - getPaddingLeft() - getPaddingRight() + pageMargin;
    }

    private void scrollToCurrent() {
        if (getWidth() > 0) {
            scrollTo(curItem * pageStride(), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int stride = r - l - getPaddingLeft() - getPaddingRight() + pageMargin;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Page page = adapter != null ? pageFor(child) : null;
            if (page == null || child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + page.position * stride;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        scrollTo(curItem * stride, 0);
    }
}
