// Stand-in for an HLS multivariant playlist's variant: its playlist url.
package hls;

import android.net.Uri;

public final class VariantEntry {
    public final Uri uri;

    public VariantEntry(Uri uri) {
        this.uri = uri;
    }
}
