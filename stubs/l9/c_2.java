// Stand-in for Flutter's basic message handler: takes a message and answers through the reply.
package l9;

public interface c_2 {
    void z(Object message, k9.b_2 reply);
}
