// Stand-in for Flutter's message reply handed to a message handler: sends the answer back to Dart.
package k9;

public interface b_2 {
    void f(Object reply);
}
