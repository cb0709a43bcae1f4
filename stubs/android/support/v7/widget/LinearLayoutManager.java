// Stand-in for the support library's LinearLayoutManager: rows one under another.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
