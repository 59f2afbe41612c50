/** The game's settings; its asset loader reads packed text files by path. */
public final class GameSettings
{
	private final AssetLoader assetLoader = new AssetLoader();

	AssetLoader getAssetLoader() {
		return assetLoader;
	}

	static final class AssetLoader
	{
		private final Source source = new Source();

		Source getSource() {
			return source;
		}
	}

	static final class Source
	{
		String read(String path) {
			return Game.readResource(path);
		}
	}
}
