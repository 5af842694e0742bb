/*
 * Static factory helpers that choose between implementations by boolean flags and build platform
 * objects for view rendering. No method holds state or depends on another; callers supply every
 * flag and dependency.
 */
package unnamed;

import android.content.Context;
import android.renderscript.RenderScript;
import android.view.ContextThemeWrapper;

import com.yandex.div.core.resources.ContextThemeWrapperWithResourceCache;

public abstract class ComponentFactory {
    public static ViewPool createViewPool(boolean shouldPool, Config config, DataSource divVideoPlayerTrackerProvider, Scheduler divDownloadSchedulerProvider) {
        // With pooling on, the pooled implementation takes its holder from config. Otherwise a
        // PseudoViewPool is returned and config and both providers go unused.
        return shouldPool ? new PooledViewPool(config.getHolder().get(), divVideoPlayerTrackerProvider, divDownloadSchedulerProvider) : new PseudoViewPool();
    }

    public static Controller createController(Host divImageHttpsRequesterProvider, Cache divImageCacheProvider, Registry divIntentHandlerProvider, Transformer divActionUrlHandlerProvider, Options divActionHandlerProvider) {
        // Controller receives the Options argument fourth and the Transformer argument fifth, the
        // reverse of this method's parameter order.
        return new Controller(divImageHttpsRequesterProvider, divImageCacheProvider, divIntentHandlerProvider, divActionHandlerProvider, divActionUrlHandlerProvider);
    }

    public static TextStyleProvider createTextStyleProvider(Handle divIdsProvider) {
        return new TextStyleProvider(divIdsProvider);
    }

    public static RenderScript createRenderScript(Context baseContext) {
        // Creates a normal-type multi-context RenderScript with flags 0, matched to the app's
        // target SDK version from its ApplicationInfo.
        return RenderScript.createMultiContext(baseContext, RenderScript.ContextType.NORMAL, 0, baseContext.getApplicationInfo().targetSdkVersion);
    }

    public static Context wrapContext(ContextThemeWrapper baseContext, int themeResId, boolean shouldWrapResCacheContext) {
        // Both branches apply themeResId; the flag only chooses the
        // ContextThemeWrapperWithResourceCache variant over a plain ContextThemeWrapper.
        return shouldWrapResCacheContext ? new ContextThemeWrapperWithResourceCache(baseContext, themeResId) : new ContextThemeWrapper(baseContext, themeResId);
    }

    public static Config createConfig(boolean shouldUseCentralizedForReloading, ConfigEntry.Builder builder) {
        // When the flag is off, the builder is never used and an empty Config is returned.
        return shouldUseCentralizedForReloading ? Config.create(new ConfigEntry(builder)) : Config.empty();
    }
}
