// Stand-in for a state provider: gives its id and a snapshot of its state (or null).
package state;

public interface StateSource {
    StateSnapshot snapshot();

    int getId();
}
