// Stand-in for the support library's TaskStackBuilder, under the shrunk names the code calls:
// hands on to the framework's TaskStackBuilder.
package android.support.v4.app;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

public class af {
    private final TaskStackBuilder builder;

    private af(Context context) {
        builder = TaskStackBuilder.create(context);
    }

    public static af a(Context context) {
        return new af(context);
    }

    public af a(Class<?> sourceActivityClass) {
        builder.addParentStack(sourceActivityClass);
        return this;
    }

    public af a(Intent nextIntent) {
        builder.addNextIntent(nextIntent);
        return this;
    }

    public PendingIntent a(int requestCode, int flags) {
        return builder.getPendingIntent(requestCode, flags);
    }
}
