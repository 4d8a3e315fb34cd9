// Stand-in for the state library's controller: its registry and the key of the current save.
package state;

public class StateController {
    public final StateRegistry registry;
    public String key;

    public StateController(StateRegistry registry) {
        this.registry = registry;
    }
}
