package unnamed;

import java.security.MessageDigest;

/** A key of {@link RequestOptions}: its default value and how a value of it enters the cache key. */
public interface OptionKey {
    Object getDefaultValue();

    void update(Object value, MessageDigest messageDigest);
}
