// Stand-in for Firebase's component description: the factory that builds it.
package app.components;

public class ComponentSpec {
    public final ComponentFactory factory;

    public ComponentSpec(ComponentFactory factory) {
        this.factory = factory;
    }
}
