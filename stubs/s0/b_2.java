// Stand-in for the media library's analytics listener type.
package s0;

public interface b_2 {
}
