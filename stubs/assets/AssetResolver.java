// Stand-in for Flutter's asset lookup (FlutterLoader): an asset's key under flutter_assets/.
package assets;

public class AssetResolver {
    public String resolve(String asset) {
        return "flutter_assets/" + asset;
    }
}
