// Stand-in for a state save request: its owner, whose target is the state controller.
package state;

public class StateRequest {
    public final Owner owner;

    public StateRequest(Owner owner) {
        this.owner = owner;
    }

    public static final class Owner {
        public final Object target;

        public Owner(Object target) {
            this.target = target;
        }
    }
}
