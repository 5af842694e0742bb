/*
 * Loads a JSONObject from a raw resource or an asset, returning null rather than throwing when it
 * is missing, empty or unparsable. Each path ends in parseStream, which reads the whole stream as
 * text and tries it as JSON first and as hex-encoded JSON second. loadResource looks up a raw
 * resource by name, and retries with suffix appended before giving up.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import okio.internal.G;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResourceLoader {

    /**
     * Appended to the resource name only for the second lookup in loadResource.
     */
    private static final String suffix = G.a(
        new byte[]{},
        new byte[]{}
    );

    /**
     * Synchronized on the class, so parses from different threads run one at a time. Empty text
     * returns null, and a parse failure prints its stack trace and returns null.
     */
    private static synchronized JSONObject parseStream(InputStream inputStream) {
        JSONObject jsonObject = null;
        try {
            String str = StreamUtil.readString(inputStream, "");
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            try {
                jsonObject = new JSONObject(str);
            } catch (JSONException e) {
                try {
                    // Fallback path: the text is decoded from hex and then parsed again.
                    jsonObject = new JSONObject(HexCodec.decodeHexString(str));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject loadRawResource(Context context, int i) {
        // Resource id 0 is never valid on Android, so the method returns null without a lookup.
        if (i == 0) {
            return null;
        }
        try {
            return parseStream(context.getResources().openRawResource(i));
        } catch (Exception e) {
            return null;
        }
    }


    public static JSONObject loadAsset(Context context, String path) {
        try {
            return parseStream(context.getAssets().open(path));
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject loadResource(Context context, String path) {
        int id = ResourceIds.getIdentifier(context, path, ResourceIds.RAW);
        // An id of 0 is treated as not found, which triggers one retry with suffix appended to the
        // name.
        if (id == 0) {
            id = ResourceIds.getIdentifier(context, path + suffix, ResourceIds.RAW);
        }
        if (id == 0) {
            return null;
        }
        return loadRawResource(context, id);
    }
}
