// Stand-in for the support library's ViewPager: holds the pages of a pager adapter, one shown at a time.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private FragmentPagerAdapter adapter;
    private int current;
    private Runnable pageListener;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        current = item;
        adapter.showPage(this, item);
        if (pageListener != null) {
            pageListener.run();
        }
    }

    /** Runs after every page change; the tab strip uses it to follow the pager. */
    public void setPageListener(Runnable listener) {
        pageListener = listener;
    }
}
