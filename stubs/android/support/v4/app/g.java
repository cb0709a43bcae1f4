// Stand-in for the support library's Fragment (shrunk name g), over the platform's android.app.Fragment.
package android.support.v4.app;

public class g extends android.app.Fragment {
}
