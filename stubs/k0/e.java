// Stand-in for the media library's audio attributes value; the code only passes it on.
package k0;

public final class e {
}
