/*
 * Holds a static ktor AttributeKey named "EngineCapabilities", returned by getCapabilities, plus a
 * default capability set containing only the HttpTimeout plugin, built once when the class loads.
 */
package unnamed;

import java.util.Set;

import io.ktor.client.plugins.HttpTimeout;
import io.ktor.util.AttributeKey;

import kotlin.collections.SetsKt;

public abstract class EngineCapabilitiesHolder {
    private static final AttributeKey capabilities = new AttributeKey("EngineCapabilities");
    private static final Set defaultCapabilities;

    static {
        defaultCapabilities = SetsKt.setOf(HttpTimeout.Plugin);
    }

    public static final AttributeKey getCapabilities() {
        return capabilities;
    }
}
