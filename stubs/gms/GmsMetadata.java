// Stand-in for Firebase Messaging's Metadata: the installed GMS core's version code and the app's sender id.
package gms;

import android.content.Context;
import android.content.pm.PackageManager;

import appinfo.AppHandle;

public class GmsMetadata {
    public final Context context;

    public GmsMetadata(Context context) {
        this.context = context;
    }

    /** The version code of the installed GMS core, or -1 when it is not installed. */
    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static String senderIdOf(AppHandle app) {
        return app.senderId;
    }
}
