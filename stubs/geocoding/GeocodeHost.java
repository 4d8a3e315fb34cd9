// Stand-in for the geocoding plugin: holds its Dart API.
package geocoding;

import bridge.DartApi;

public final class GeocodeHost {
    public final DartApi api;

    public GeocodeHost(DartApi api) {
        this.api = api;
    }
}
