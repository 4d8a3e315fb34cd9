// Stand-in for Gson's object constructor: makes a new instance on each call.
package s7;

public interface p_2 {
    Object d();
}
