// Stand-in for the media library's player error value; the code only passes it on.
package k0;

public final class h0_2 {
}
