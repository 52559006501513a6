// Stand-in for the LayaAir engine (not served by any registry here): what the app hands the engine
// for its runtime calls. The app calls none of its members.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
