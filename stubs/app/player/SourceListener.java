// Stand-in for a media library's media source event listener.
package app.player;

import app.events.LoadData;

public interface SourceListener {
    void onDownstreamFormat(int windowIndex, PeriodId periodId, LoadData data);
}
