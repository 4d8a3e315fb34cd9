// Stand-in for Firebase's FirebaseMessaging: the app, its context, the RPC, the token store and the last token change.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import appinfo.AppHandle;

import dispatch.MessagingRpc;

public class FirebaseMessaging {
    public final AppHandle a;
    public final Context b;
    public final MessagingRpc d;
    public String changedToken;
    public boolean changedTokenDeleted;

    public FirebaseMessaging(AppHandle app, Context context, MessagingRpc rpc) {
        this.a = app;
        this.b = context;
        this.d = rpc;
    }

    public static Store e(Context context) {
        return new Store(context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE));
    }

    /** The token subtype: empty for the default app, else the app's name. */
    public String f() {
        return "[DEFAULT]".equals(a.name) ? "" : a.name;
    }

    public synchronized void i(String token, boolean deleted) {
        changedToken = token;
        changedTokenDeleted = deleted;
    }

    /** The stored tokens, one per subtype and sender. */
    public static final class Store {
        public final SharedPreferences prefs;

        public Store(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public void A(String subtype, String senderId) {
            prefs.edit().remove(subtype + "|T|" + senderId + "|*").commit();
        }
    }
}
