// Stand-in for the media library's analytics event time; the code does not read it.
package s0;

public final class a_2 {
}
