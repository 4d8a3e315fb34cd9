// Stand-in for a media library's media load data: track type, format and why it was selected.
package app.events;

public class LoadData {
    public final int trackType;
    public final Object trackFormat;
    public final int selectionReason;

    public LoadData(int trackType, Object trackFormat, int selectionReason) {
        this.trackType = trackType;
        this.trackFormat = trackFormat;
        this.selectionReason = selectionReason;
    }
}
