// Stand-in for a media library's track description handed to a media source holder.
package app.tracks;

public class TrackInfo {
}
