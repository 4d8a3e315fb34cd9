// Stand-in for an outlined string-concatenation helper: the prefix followed by the value.
package strings;

public final class Texts {
    public static String join(int value, String prefix) {
        return prefix + value;
    }
}
