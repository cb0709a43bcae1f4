// Stand-in for the support library's FragmentManager (shrunk name l), over the platform's one.
package android.support.v4.app;

import android.app.FragmentManager;

public class l {
    final FragmentManager manager;

    public l(FragmentManager manager) {
        this.manager = manager;
    }
}
