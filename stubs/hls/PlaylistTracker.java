// Stand-in for the HLS playlist tracker: its owner and the playlist bundles by url.
package hls;

import android.net.Uri;

import playlist.PlaylistBundle;

import java.util.HashMap;
import java.util.Map;

public final class PlaylistTracker {
    public Object owner;
    public final Map<Uri, PlaylistBundle> bundles = new HashMap<>();
}
