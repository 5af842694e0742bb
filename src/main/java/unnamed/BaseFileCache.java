package unnamed;

import java.io.File;

/** A cache kept in the files of one directory. */
public class BaseFileCache {
    protected final File cacheDirectory;

    public BaseFileCache(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }
}
