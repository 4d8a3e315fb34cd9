// Stand-in for a media library's listener-set event: what to do to one listener.
package app.common;

public interface ListenerEvent {
    void invoke(Object listener);
}
