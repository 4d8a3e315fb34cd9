// Stand-in for the media library's load event info; the code does not read it.
package h1;

public final class v_2 {
}
