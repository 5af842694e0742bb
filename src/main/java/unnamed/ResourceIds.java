package unnamed;

import android.content.Context;

/** Looks up the app's resources by name. */
public final class ResourceIds {
    public static final int RAW = 0xa;

    /** The id of the named resource of the given kind (0xa: raw), 0 when there is none. */
    public static int getIdentifier(Context context, String name, int kind) {
        if (kind != RAW || name == null || name.isEmpty()) return 0;
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }
}
