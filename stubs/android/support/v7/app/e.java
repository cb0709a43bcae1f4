// Stand-in for the support library's AppCompatActivity (shrunk name e), over android.app.Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.l;

public class e extends Activity {
    public l getSupportFragmentManager() {
        return new l(getFragmentManager());
    }
}
