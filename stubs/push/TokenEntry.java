// Stand-in for Firebase Messaging's Store.Token: one stored token.
package push;

public class TokenEntry {
    public final String token;

    public TokenEntry(String token) {
        this.token = token;
    }
}
