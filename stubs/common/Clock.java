// Stand-in for the media player's clock; the position tracker only keeps it.
package common;

public interface Clock {
}
