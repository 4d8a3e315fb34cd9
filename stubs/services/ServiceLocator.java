// Stand-in for Flutter's injector (FlutterInjector): the one engine-wide service locator and its asset lookup.
package services;

import assets.AssetResolver;

public class ServiceLocator {
    public static final ServiceLocator instance = new ServiceLocator();

    public final Object assets = new AssetResolver();

    // The maps tile worker's controller (app.audio.AudioDispatchTask kind 7): its Dart callbacks and overlay id.
    public Object callbacks;
    public Object overlayId;

    public static ServiceLocator getInstance() {
        return instance;
    }
}
