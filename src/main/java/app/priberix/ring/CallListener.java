package app.priberix.ring;

/** A receiver of call events, kept in {@link CallNotifier#eventSinks}. */
public interface CallListener {
}
