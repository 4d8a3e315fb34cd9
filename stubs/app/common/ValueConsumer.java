// Stand-in for a library's consumer callback: takes one value.
package app.common;

public interface ValueConsumer {
    void accept(Object value);
}
