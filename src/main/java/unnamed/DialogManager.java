/*
 * Tracks open LoadingDialogs in one static insertion-ordered map keyed by the hash code of their
 * Activity. show replaces any dialog stored under the same key, detaching its listener before
 * dismissing it, and then logs and starts the new dialog's countdown. dismissAll detaches each
 * listener before dismissing, while dismissByKey passes a key to dismissWithReason; both empty the
 * map afterward. The three key strings are computed once in the static initializer.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DialogManager {

    public static final DialogManager INSTANCE;
    public static final Map dialogs;
    public static final String keyA;
    public static final String keyB;
    public static final String keyC;

    static {
        byte[] keyABytes = {};
        byte[] keyAKey = {};
        // keyA is produced by the static StringDecoder.decode, while keyB and keyC go through the
        // shared StringDecoder.DECODER instance.
        keyA = StringDecoder.decode(keyABytes, keyAKey);
        
        byte[] keyBBytes = {};
        byte[] keyBKey = {};
        Decoder decoderB = StringDecoder.DECODER;
        keyB = decoderB.decode(keyBBytes, keyBKey);
        
        byte[] keyCBytes = {};
        byte[] keyCKey = {};
        keyC = decoderB.decode(keyCBytes, keyCKey);
        
        INSTANCE = new DialogManager();
        // A LinkedHashMap lets the dismiss loops visit dialogs in the order they were shown.
        dialogs = new LinkedHashMap();
    }

    public static void dismissKeyA() {
        dismissByKey(keyA);
    }

    public static void show(Context context, LoadingDialog.DismissListener listener) {
        // Contexts that are not an Activity are ignored, and no dialog is created for them.
        if (context instanceof Activity) {
            String key = String.valueOf(((Activity) context).hashCode());
            LoadingDialog dialog = new LoadingDialog(context);
            // put returns the dialog previously stored for this activity key, which is replaced
            // here.
            LoadingDialog previous = (LoadingDialog) dialogs.put(key, dialog);
            if (previous != null) {
                previous.setDismissListener(null);
                previous.dismiss();
            }
            // The new listener is attached only after the replaced dialog has been dealt with.
            dialog.setDismissListener(listener);
            
            byte[] logTagBytes = {};
            byte[] logTagKey = {};
            String logTag = StringDecoder.decode(logTagBytes, logTagKey);
            
            byte[] logMsgBytes = {};
            byte[] logMsgKey = {};
            Logger.INSTANCE.log(logTag, StringDecoder.DECODER.decode(logMsgBytes, logMsgKey));
            
            dialog.showWithCountdown();
        }
    }

    public static boolean dismissAll() {
        // Records before clearing whether any dialog was open, so the result is false on an empty
        // map.
        boolean hadAny = !dialogs.isEmpty();
        Iterator it = dialogs.values().iterator();
        while (it.hasNext()) {
            LoadingDialog dialog = (LoadingDialog) it.next();
            dialog.setDismissListener(null);
            dialog.dismiss();
        }
        dialogs.clear();
        return hadAny;
    }

    /**
     * Unlike dismissAll, listeners stay attached and each dialog receives key as its reason; the
     * map is cleared once every dialog has been told.
     */
    public static void dismissByKey(String key) {
        Iterator it = dialogs.values().iterator();
        while (it.hasNext()) {
            ((LoadingDialog) it.next()).dismissWithReason(key);
        }
        dialogs.clear();
    }

    public static void dismissKeyC() {
        dismissByKey(keyC);
    }
}
