// Stand-in for FirebaseApp: the app's name and its messaging sender id.
package appinfo;

public class AppHandle {
    public final String name;
    public final String senderId;

    public AppHandle(String name, String senderId) {
        this.name = name;
        this.senderId = senderId;
    }
}
