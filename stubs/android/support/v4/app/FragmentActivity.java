// Stand-in for the support library's FragmentActivity, which Glide looks for at run time.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
