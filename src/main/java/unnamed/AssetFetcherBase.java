package unnamed;

import android.content.res.AssetManager;

import java.io.IOException;

/** Opens one asset and keeps it open until {@link #cleanup()}. */
public abstract class AssetFetcherBase {
    private final AssetManager assetManager;
    private final String assetPath;
    private Object data;

    public AssetFetcherBase(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    public Object load() throws IOException {
        data = loadData(assetManager, assetPath);
        return data;
    }

    public void cleanup() {
        if (data == null) {
            return;
        }
        try {
            closeData(data);
        } catch (IOException ignored) {
            // Nothing is left to do with data that can't be closed.
        }
        data = null;
    }

    public abstract Class getDataClass();

    protected abstract Object loadData(AssetManager assetManager, String path) throws IOException;

    protected abstract void closeData(Object data) throws IOException;
}
