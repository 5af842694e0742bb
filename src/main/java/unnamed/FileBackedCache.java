/*
 * Cache rooted at a directory; all behaviour comes from BaseFileCache.
 */
package unnamed;

import java.io.File;

public class FileBackedCache extends BaseFileCache {


    public FileBackedCache(File cacheDirectory) {
        super(cacheDirectory);
    }
}
