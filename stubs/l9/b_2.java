// Stand-in for Flutter's basic message reply: gets the answer to a message sent to Dart.
package l9;

public interface b_2 {
    void f(Object value);
}
