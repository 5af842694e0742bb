package unnamed

internal val PlatformInfo.platform: PlatformType
    @Suppress("NOTHING_TO_INLINE")
    inline get() = PlatformType.Jvm

public val PlatformInfo.isDevelopmentMode: Boolean
    get() = System.getProperty("io.ktor.development")?.toBoolean()?.equals(true) ?: false


public val PlatformInfo.isDevelopmentEnabled: Boolean get() = true
