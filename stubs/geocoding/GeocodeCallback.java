// Stand-in for the geocoding plugin's listener: the host whose Dart API it reports to.
package geocoding;

public final class GeocodeCallback {
    public final GeocodeHost host;

    public GeocodeCallback(GeocodeHost host) {
        this.host = host;
    }
}
