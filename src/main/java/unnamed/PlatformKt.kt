/*
 * PlatformUtils extensions for the JVM.
 */
package unnamed

import io.ktor.util.Platform
import io.ktor.util.PlatformUtils

internal val PlatformUtils.platform: Platform
    @Suppress("NOTHING_TO_INLINE")
    inline get() = Platform.Jvm

/**
 * A missing property gives false; only "true", in any letter case, gives true.
 */
public val PlatformUtils.isDevelopmentMode: Boolean
    get() = System.getProperty("io.ktor.development")?.toBoolean()?.equals(true) ?: false


public val PlatformUtils.isNewMemoryModel: Boolean get() = true
