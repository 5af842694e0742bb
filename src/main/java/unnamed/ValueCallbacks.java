package unnamed;

import org.json.JSONObject;

/**
 * Optional callbacks addressed by path, index and key. Every getter returns null by default and
 * every on-handler does nothing, so an implementer overrides only the calls it cares about.
 */
public interface ValueCallbacks {
    default Boolean getBoolean(String path, int index, String key) { return null; }
    default Float getFloat(String path, int index, String key) { return null; }
    default Double getDouble(String path, int index, String key) { return null; }
    default Integer getInteger(String path, int index, String key) { return null; }
    default Long getLong(String path, int index, String key) { return null; }
    default String getString(String path, int index, String key) { return null; }
    default Object getObject(String path, int index, String key) { return null; }
    /**
     * Parameters come in the order key then index, unlike the other getters.
     */
    default Boolean getFlag(String path, String key, int index) { return null; }

    default void onBoolean(String path, int index, boolean value, String key) {}
    /**
     * Also carries the boolean value together with an arbitrary object.
     */
    default void onObject(String path, int index, boolean value, String key, Object object) {}
    default void onEmpty(String path, int index, String key) {}

    /**
     * Receives a whole JSONObject and is ignored unless overridden.
     */
    default void onJson(JSONObject json) {}
}
