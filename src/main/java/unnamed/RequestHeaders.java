package unnamed;

import java.util.Collections;
import java.util.Map;

/** The headers sent with a URL's request; {@link #DEFAULT} sends none. */
public interface RequestHeaders {
    RequestHeaders DEFAULT = Collections::emptyMap;

    Map<String, String> getHeaders();
}
