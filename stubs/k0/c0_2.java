// Stand-in for the media library's media metadata value; the code only passes it on.
package k0;

public final class c0_2 {
}
