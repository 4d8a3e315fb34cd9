// Stand-in for a saved state entry of the state library.
package state;

public class StateSnapshot {
}
