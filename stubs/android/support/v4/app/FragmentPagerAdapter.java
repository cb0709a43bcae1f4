// Stand-in for the support library's FragmentPagerAdapter: adds each page's
// fragment to the pager's container once and shows only the current one.
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Attaches every page to the container, showing the one at current and hiding the others. */
    public void showPage(ViewGroup container, int current) {
        FragmentTransaction transaction = fragmentManager.manager.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            String tag = "page:" + container.getId() + ":" + i;
            android.app.Fragment fragment = fragmentManager.manager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = getItem(i);
                transaction.add(container.getId(), fragment, tag);
            }
            if (i == current) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
