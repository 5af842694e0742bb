/*
 * Wraps Android SharedPreferences stores, with one cached instance per store name shared through a
 * concurrent map. Every key is prefixed with the app package name and passed through
 * KeyEncoder.encode before it reaches storage, and the store file name is derived the same way, so
 * reads, writes and contains checks must all go through this class to hit the same entries. When
 * prefs is null, writes only log a debug line and reads return the caller's default; a value
 * stored under another type also reads back as the default.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okio.internal.G;

public final class SharedPrefs {

    /**
     * Tag for every debug log written when prefs is null.
     */
    private static final String logTag = G.a(new byte[]{}, new byte[]{});
    /**
     * Suffix appended to the package name to form the default store's name.
     */
    private static final String defaultName = G.a.LRU(new byte[]{}, new byte[]{});

    /**
     * Maps the store name, after blank names are replaced, to its instance; the mode is not part
     * of the key.
     */
    private static final Map instances = new ConcurrentHashMap<>();
    /**
     * Encoded default store name, computed on the first getDefaultInstance call; empty means not
     * yet computed.
     */
    private static String defaultStoreName = "";
    private SharedPreferences prefs;

    /**
     * Opens the store whose file name is KeyEncoder.encode applied to the package name followed by
     * name.
     */
    private SharedPrefs(String name, int mode) {
        prefs = ApplicationHolder.getApplication().getSharedPreferences(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + name), mode);
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    public static SharedPrefs getInstance(String name) {
        return getInstanceWithMode(name, 0);
    }

    /**
     * True for null, empty or all-whitespace input; for example three spaces give true, while " a
     * " returns false on reaching the 'a'.
     */
    private static boolean isBlank(String str) {
        if (str == null) return true;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(str.charAt(i))) return false;
        }
        return true;
    }

    /**
     * The mode only matters for the first call with a given name; later calls return the cached
     * instance whatever mode they pass.
     */
    public static SharedPrefs getInstanceWithMode(String name, int mode) {
        // Null or blank names fall back to one fixed name, so they all share a single store.
        if (isBlank(name)) {
            name = G.a(new byte[]{}, new byte[]{});
        }
        // Lock-free lookup first; the concurrent map makes this read valid without holding the
        // lock.
        SharedPrefs localInstance = (SharedPrefs) instances.get(name);
        if (localInstance == null) {
            // Checking again inside the lock stops two threads that both missed from each opening
            // and caching their own instance.
            synchronized (SharedPrefs.class) {
                localInstance = (SharedPrefs) instances.get(name);
                if (localInstance == null) {
                    localInstance = new SharedPrefs(name, mode);
                    instances.put(name, localInstance);
                }
            }
        }
        return localInstance;
    }

    public static SharedPrefs getDefaultInstance() {
        // The derived name is built once and reused on later calls.
        if (TextUtils.isEmpty(defaultStoreName)) {
            defaultStoreName = KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + defaultName);
        }
        return getInstanceWithMode(defaultStoreName, 0);
    }

    /**
     * commit writes synchronously while apply queues the write in the background; either way the
     * return value of commit is discarded.
     */
    public void putFloat(String key, float value, boolean commit) {
        if (this.prefs == null) {
            Logger.INSTANCE.logDebugCommon(logTag, G.a(new byte[]{}, new byte[]{}) + key + G.a.LRU(new byte[]{}, new byte[]{}) + value);
        } else if (commit) {
            // The key goes through the same package prefix and encoding as in the getters, so a
            // later getFloat with the same raw key finds it.
            this.prefs.edit().putFloat(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + key), value).commit();
        } else {
            this.prefs.edit().putFloat(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + key), value).apply();
        }
    }

    /**
     * Returns defaultValue both when prefs is null and when the key is absent.
     */
    public float getFloat(String key, float defaultValue) {
        if (this.prefs == null) {
            Logger.INSTANCE.logDebugCommon(logTag, G.a(new byte[]{}, new byte[]{}) + key);
            return defaultValue;
        } else {
            try {
                return this.prefs.getFloat(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + key), defaultValue);
            } catch (ClassCastException e) { // hidden keys that read "" share one entry: another type there reads as the default
                return defaultValue;
            }
        }
    }

    public int getInt(String key, int defaultValue) {
        if (this.prefs == null) {
            Logger.INSTANCE.logDebugCommon(logTag, G.a(new byte[]{}, new byte[]{}) + key);
            return defaultValue;
        } else {
            try {
                return this.prefs.getInt(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + key), defaultValue);
            } catch (ClassCastException e) {
                return defaultValue;
            }
        }
    }

    public void putLong(String key, long value, boolean commit) {
        if (this.prefs == null) {
            Logger.INSTANCE.logDebugCommon(logTag, G.a(new byte[]{}, new byte[]{}) + key + G.a.LRU(new byte[]{}, new byte[]{}) + value);
        } else if (commit) {
            this.prefs.edit().putLong(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + key), value).commit();
        } else {
            this.prefs.edit().putLong(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + key), value).apply();
        }
    }

    public void putBoolean(String key, boolean value, boolean commit) {
        if (this.prefs == null) {
            Logger.INSTANCE.logDebugCommon(logTag, G.a(new byte[]{}, new byte[]{}) + key + G.a.LRU(new byte[]{}, new byte[]{}) + value);
        } else if (commit) {
            this.prefs.edit().putBoolean(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + key), value).commit();
        } else {
            this.prefs.edit().putBoolean(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + key), value).apply();
        }
    }

    /**
     * Checks the encoded key, so it agrees with the getters and putters; with no prefs it reports
     * false.
     */
    public boolean contains(String key) {
        if (this.prefs == null) {
            Logger.INSTANCE.logDebugCommon(logTag, G.a(new byte[]{}, new byte[]{}) + key);
            return false;
        } else {
            return this.prefs.contains(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + key));
        }
    }

    public void putInt(String key, int value, boolean commit) {
        if (this.prefs == null) {
            Logger.INSTANCE.logDebugCommon(logTag, G.a(new byte[]{}, new byte[]{}) + key + G.a.LRU(new byte[]{}, new byte[]{}) + value);
        } else if (commit) {
            this.prefs.edit().putInt(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + key), value).commit();
        } else {
            this.prefs.edit().putInt(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + key), value).apply();
        }
    }

    /**
     * Removes every entry in the underlying store, including any not written through these
     * putters.
     */
    public void clear(boolean commit) {
        if (this.prefs == null) {
            Logger.INSTANCE.logDebugCommon(logTag, G.a(new byte[]{}, new byte[]{}));
        } else if (commit) {
            this.prefs.edit().clear().commit();
        } else {
            this.prefs.edit().clear().apply();
        }
    }

    /**
     * The two-argument putters all use commit, so they block until the write finishes.
     */
    public void putString(String key, String value) {
        putString(key, value, true);
    }

    public void putInt(String key, int value) {
        putInt(key, value, true);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (this.prefs == null) {
            Logger.INSTANCE.logDebugCommon(logTag, G.a(new byte[]{}, new byte[]{}) + key);
            return defaultValue;
        } else {
            try {
                return this.prefs.getBoolean(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + key), defaultValue);
            } catch (ClassCastException e) {
                return defaultValue;
            }
        }
    }

    public void putString(String key, String value, boolean commit) {
        if (this.prefs == null) {
            Logger.INSTANCE.logDebugCommon(logTag, G.a(new byte[]{}, new byte[]{}) + key + G.a.LRU(new byte[]{}, new byte[]{}) + value);
        } else if (commit) {
            this.prefs.edit().putString(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + key), value).commit();
        } else {
            this.prefs.edit().putString(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + key), value).apply();
        }
    }

    /**
     * A missing key reads as the empty string.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public void putLong(String key, long value) {
        putLong(key, value, true);
    }

    public void putFloat(String key, float value) {
        putFloat(key, value, true);
    }

    public long getLong(String key, long defaultValue) {
        if (this.prefs == null) {
            Logger.INSTANCE.logDebugCommon(logTag, G.a(new byte[]{}, new byte[]{}) + key);
            return defaultValue;
        } else {
            try {
                return this.prefs.getLong(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + key), defaultValue);
            } catch (ClassCastException e) {
                return defaultValue;
            }
        }
    }

    public void putBoolean(String key, boolean value) {
        putBoolean(key, value, true);
    }

    public String getString(String key, String defaultValue) {
        if (this.prefs == null) {
            Logger.INSTANCE.logDebugCommon(logTag, G.a(new byte[]{}, new byte[]{}) + key);
            return defaultValue;
        } else {
            // A value stored under this key as another type makes getString throw
            // ClassCastException, which is turned into defaultValue here.
            try {
                return this.prefs.getString(KeyEncoder.encode(ApplicationHolder.getApplication().getPackageName() + key), defaultValue);
            } catch (ClassCastException e) {
                return defaultValue;
            }
        }
    }
}
