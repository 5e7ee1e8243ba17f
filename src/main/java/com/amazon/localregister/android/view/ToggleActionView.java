/*
 * Tab strip whose titles setTabs inflates into a container, with a selector view sized and placed
 * under the current tab. Each onMeasure pass attaches click handlers, records every tab's measured
 * width into tabWidths and, for equal widths, widens all tabs to the widest one. It then sizes the
 * selector and positions it at currentTab. selectTab animates the selector there directly, while a
 * tab click also notifies the PageChangeListener. With equal widths the selector's x is its width
 * times the index; otherwise it is the sum of the preceding tab widths.
 */
package com.amazon.localregister.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.localregister.android.R;

public final class ToggleActionView extends LinearLayout {
    /**
     * Measured width of each tab by child position, refilled on every measure pass; it needs an
     * entry for every child of the tab container.
     */
    public int[] tabWidths;
    PageChangeListener itemClickListener;
    /**
     * -1 means no tab is chosen, which keeps the selector invisible.
     */
    private int currentTab = -1;
    private boolean equalWidths = true;
    private ViewGroup tabContainer;
    private View selector;
    private int selectedWidth;
    private boolean weighted = false;

    public ToggleActionView(Context context) {
        super(context);
    }

    public ToggleActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnItemClickedListener(PageChangeListener listener) {
        itemClickListener = listener;
    }

    /**
     * Only stores the index; the selector moves on the next measure pass, with no animation and no
     * listener call.
     */
    public final void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    /**
     * Needs onFinishInflate to have found the selector; 4 is View.INVISIBLE, so the first
     * selection reveals it.
     */
    public final void selectTab(int index) {
        currentTab = index;
        if (selector.getVisibility() == 4) {
            selector.setVisibility(View.VISIBLE);
        }
        if (equalWidths) {
            selector.animate().x((float) (selector.getWidth() * index)).start();
        } else {
            selector.animate().x((float) getTabOffset(index)).start();
        }
        setSelectedFont(index);
    }

    public final void setTabs(String[] titles, boolean equalWidths) {
        this.equalWidths = equalWidths;
        weighted = false;
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_large);
        if (tabContainer == null) {
            tabContainer = (ViewGroup) findViewById(R.id.tab_text_container);
        }
        tabWidths = new int[titles.length];
        for (String title : titles) {
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.toggle_action_item, null);
            ((TextView) tab.findViewById(R.id.text)).setText(title);
            // Tabs sized to their text get the large margin as left and right padding.
            if (!equalWidths) {
                tab.findViewById(R.id.text).setPadding(padding, 0, padding, 0);
            }
            tabContainer.addView(tab);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        selector = findViewById(R.id.tab_selector);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentTab == -1) {
            selector.setVisibility(View.INVISIBLE);
        } else {
            selector.setVisibility(View.VISIBLE);
        }
        int itemWidth = 0;
        if (tabContainer == null) {
            tabContainer = (ViewGroup) findViewById(R.id.tab_text_container);
        }
        int childCount = tabContainer.getChildCount();
        if (weighted) {
            tabContainer.measure(widthMeasureSpec, heightMeasureSpec);
            itemWidth = tabContainer.getMeasuredWidth() / childCount;
        }
        for (int i = 0; i < childCount; i++) {
            final int position = i;
            View item = tabContainer.getChildAt(i);
            // Handlers are attached again on every pass, so tabs added since the last pass are
            // wired too.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    selectTab(position);
                    if (itemClickListener != null) {
                        itemClickListener.onPageChanged(position);
                    }
                }
            });
            // -2 and -1 are WRAP_CONTENT and MATCH_PARENT.
            item.setLayoutParams(weighted ? new LayoutParams(0, -1, 1.0f) : new LayoutParams(-2, -1));
            item.measure(-2, -1);
            int width = item.getMeasuredWidth();
            tabWidths[i] = width;
            itemWidth = Math.max(width, itemWidth);
        }
        // Example: widths 80, 120 and 100 all become 120 and tab 2's selector sits at x = 240;
        // with unequal widths, tab 2 sits at 80 + 120 = 200 with width 100.
        if (!weighted && this.equalWidths) {
            for (int i = 0; i < childCount; i++) {
                tabContainer.getChildAt(i).setLayoutParams(new LayoutParams(itemWidth, -1));
            }
        }
        // With no selection or with equal widths the selector takes the widest tab's width,
        // otherwise the current tab's own width.
        if (currentTab == -1 || equalWidths) {
            selectedWidth = itemWidth;
        } else {
            selectedWidth = tabWidths[currentTab];
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) selector.getLayoutParams();
        params.width = selectedWidth;
        selector.setLayoutParams(params);
        setSelectedFont(currentTab);
        if (equalWidths) {
            selector.setX((float) (selectedWidth * currentTab));
        } else {
            selector.setX((float) getTabOffset(currentTab));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Style 0 is Typeface.NORMAL, so only the family changes: regular for the selected tab and
     * light for the rest, and index -1 makes every tab light.
     */
    private void setSelectedFont(int selectedIndex) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView item = (TextView) tabContainer.getChildAt(i).findViewById(R.id.text);
            if (i == selectedIndex) {
                item.setTypeface(Typeface.create("sans-serif", 0));
            } else {
                item.setTypeface(Typeface.create("sans-serif-light", 0));
            }
        }
    }

    /**
     * Index 0, or any index below 1, gives 0; the sum uses widths from the latest measure pass.
     */
    public final int getTabOffset(int index) {
        int offset = 0;
        for (int i = 0; i < index; i++) {
            offset += tabWidths[i];
        }
        return offset;
    }
}
