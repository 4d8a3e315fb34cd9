// Stand-in for the transport backend's HTTP response: status code, redirect target, wait before the next request, NID cookie.
package v4;

import java.net.URL;

public final class b_2 {
    public final int code;
    public final URL redirect;
    public final long nextRequestMillis;
    public final String cookie;

    public b_2(int code, URL redirect, long nextRequestMillis, String cookie) {
        this.code = code;
        this.redirect = redirect;
        this.nextRequestMillis = nextRequestMillis;
        this.cookie = cookie;
    }
}
