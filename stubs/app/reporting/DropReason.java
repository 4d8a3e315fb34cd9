// Stand-in for datatransport's dropped-event reason, with its stored code.
package app.reporting;

public enum DropReason {
    INVALID_PAYLOD(5);

    public final int number;

    DropReason(int number) {
        this.number = number;
    }
}
