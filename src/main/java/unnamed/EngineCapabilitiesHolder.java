package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class EngineCapabilitiesHolder {
    private static final Capabilities capabilities = new Capabilities("EngineCapabilities");
    private static final Set defaultEngines;

    static {
        defaultEngines = SetsKt.setOf(io.ktor.client.plugins.rcn9y.Y047eh);
    }

    public static final Capabilities getCapabilities() {
        return capabilities;
    }
}
