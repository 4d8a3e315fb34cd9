package app.priberix.ring;

/** An entry of {@link CallNotifier#eventSinks}: a plugin instance whose Dart sink gets the call events. */
public interface SinkEntry extends CallListener {
}
