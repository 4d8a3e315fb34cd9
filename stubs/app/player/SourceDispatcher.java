// Stand-in for a media library's media source event dispatcher: the window and period its events concern.
package app.player;

public class SourceDispatcher {
    public final int windowIndex;
    public final PeriodId periodId;

    public SourceDispatcher(int windowIndex, PeriodId periodId) {
        this.windowIndex = windowIndex;
        this.periodId = periodId;
    }
}
