// Stand-in for the encoders' encoding exception: a value could not be encoded.
package z6;

public class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);
    }
}
