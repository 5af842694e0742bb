/*
 * Holds option values keyed by OptionKey for a request. Unset options read back as their key's
 * default, and only explicitly set options feed the disk cache key through updateKey. Equality and
 * hash code come from the backing map, so two instances with the same set pairs are equal.
 */
package unnamed;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class RequestOptions implements CacheKeyUpdater {

    /**
     * Glide's CachedHashCodeArrayMap caches its hash code, so repeated hashCode calls stay cheap.
     */
    private final ArrayMap values = new CachedHashCodeArrayMap();


    public RequestOptions setOption(OptionKey option, Object value) {
        values.put(option, value);
        return this;
    }

    public Object getOption(OptionKey option) {
        // containsKey rather than a null test means an option explicitly set to null returns null,
        // not the default.
        if (values.containsKey(option)) {
            return values.get(option);
        } else
            return option.getDefaultValue();
    }

    private static void updateDiskCacheKey(OptionKey option, Object value, MessageDigest messageDigest) {
        option.update(value, messageDigest);
    }

    @Override
    public void updateKey(MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            OptionKey key = (OptionKey) values.keyAt(i);
            Object value = values.valueAt(i);
            updateDiskCacheKey(key, value, messageDigest);
        }
    }

    public void putAllOptions(RequestOptions other) {
        // Keys present in both maps take the other's value.
        values.putAll((SimpleArrayMap) other.values);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RequestOptions) {
            RequestOptions other = (RequestOptions) o;
            return this.values.equals(other.values);
        } else return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}
