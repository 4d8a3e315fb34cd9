// Stand-in for an RTSP library's user credentials taken from a URI.
package app.credentials;

public final class Credentials {
    public final String username;
    public final String password;

    public Credentials(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
