// Stand-in for the support library's activity base class, under the shrunk name the code calls.
package android.support.v4.app;

import android.app.Activity;

public class h extends Activity {
}
