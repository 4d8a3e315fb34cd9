// Stand-in for the media player's MediaPeriodId: names one period by its uid.
package source;

public class MediaPeriodId {
    public final Object periodUid;

    public MediaPeriodId(Object periodUid) {
        this.periodUid = periodUid;
    }
}
