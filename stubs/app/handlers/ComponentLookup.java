// Stand-in for Firebase's ComponentContainer: hands out the registered component of a type.
package app.handlers;

public interface ComponentLookup {
    Object get(Class type);
}
