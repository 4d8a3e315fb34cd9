// Stand-in for the media library's SEI consumer: takes SEI data at a presentation time.
package o0;

public interface t_2 {
    void c(long time, n0.u_2 data);
}
