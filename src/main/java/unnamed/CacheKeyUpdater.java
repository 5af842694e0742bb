package unnamed;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Something that adds itself to a cache key's digest. */
public interface CacheKeyUpdater {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateKey(MessageDigest messageDigest);
}
