// Stand-in for the HLS tracker's media playlist bundle: loads its own url or a given one, and keeps what it loaded.
package playlist;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistBundle {
    public final Uri url;
    public boolean loadPending;
    public final List<Uri> loaded = new ArrayList<>();

    public PlaylistBundle(Uri url) {
        this.url = url;
    }

    public void load(boolean allowRetry) {
        loadPlaylist(url);
    }

    public void loadPlaylist(Uri uri) {
        loaded.add(uri);
    }
}
