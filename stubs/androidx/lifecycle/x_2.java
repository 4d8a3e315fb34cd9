// Stand-in for the messaging plugin's live data of foreground messages (obfuscated name): keeps the latest one posted.
package androidx.lifecycle;

public class x_2 {
    public static x_2 m;
    public Object value;

    public synchronized void d(Object message) {
        value = message;
    }
}
