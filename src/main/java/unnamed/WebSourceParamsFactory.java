/*
 * Creates a WebSourceParams builder for a registration URI in Android's ad measurement API.
 */
package unnamed;

import android.adservices.measurement.WebSourceParams;
import android.net.Uri;

public abstract class WebSourceParamsFactory {
    public static WebSourceParams.Builder create(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }
}
