// Stand-in for the support library's DefaultItemAnimator (shrunk name aj); rows appear without animation.
package android.support.v7.widget;

public class aj {
}
