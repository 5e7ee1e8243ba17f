// Stand-in for the support library's ViewPager.OnPageChangeListener (android.support.v4.view,
// shrunk name bf). a_(int) is onPageSelected under its shrunk name; ViewPager calls
// onPageSelected, whose default body hands on to a_.
package android.support.v4.view;

public interface bf {
    /** onPageSelected. */
    void a_(int position);

    default void onPageSelected(int position) {
        a_(position);
    }
}
