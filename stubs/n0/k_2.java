// Stand-in for the media library's listener event: runs once for each listener it is handed.
package n0;

public interface k_2 {
    void invoke(Object receiver);
}
