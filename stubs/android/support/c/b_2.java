// Stand-in for the support library's multidex application, under the shrunk name the code calls.
package android.support.c;

import android.app.Application;

public class b_2 extends Application {
}
