// Stand-in for Firebase's RemoteMessage: the data bundle of one push.
package push;

import android.os.Bundle;
import android.os.Parcel;

public class PushMessage {
    public final Bundle data;

    public PushMessage(Bundle data) {
        this.data = data;
    }

    /** The notification part, present when the push is flagged as one ("gcm.n.e" = "1"). */
    public Notification getNotification() {
        return "1".equals(data.getString("gcm.n.e"))
            ? new Notification() : null;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(data);
    }

    public static final class Notification {
    }
}
