// Stand-in for the maps plugin's tile coordinate; passed to Dart as it is.
package maps;

public final class TilePoint {
}
