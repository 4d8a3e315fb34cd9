// Stand-in for Firebase's Provider: gives a value when asked.
package inject;

public interface ValueProvider {
    Object get();
}
