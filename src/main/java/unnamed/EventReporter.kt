package unnamed

object EventReporter {
    fun reportTimed(str: String, map: Map<String?, String?>?, str2: String, str3: String): EventBuilder? {
        val decoder = StringDecoder.decoder
        return createEvent(219, str)?.apply {
            put(decoder.decode(byteArrayOf(), byteArrayOf()), ConfigLoader.getVersion(ApplicationHolder.getApplication()).toString())
            put(decoder.decode(byteArrayOf(), byteArrayOf()), str2)
            put(decoder.decode(byteArrayOf(), byteArrayOf()), KnownValues.resolveKey(str3, str))
            put(decoder.decode(byteArrayOf(), byteArrayOf()), str3)
            put(decoder.decode(byteArrayOf(), byteArrayOf()), str2)
            put(decoder.decode(byteArrayOf(), byteArrayOf()), ConfigKeys.getAppName())
            put(decoder.decode(byteArrayOf(), byteArrayOf()), ConfigKeys.getAppId())
            put(decoder.decode(byteArrayOf(), byteArrayOf()), decoder.decode(byteArrayOf(), byteArrayOf()))
            put(decoder.decode(byteArrayOf(), byteArrayOf()), VersionInfo.platform)
            put(decoder.decode(byteArrayOf(), byteArrayOf()), VersionInfo.version)
            map?.let { for (key in it.keys) put(key, it[key]!!) }
            enableFilter()
            commit()
        }
    }

    /** Creates the event builder for the given event id, or null for an unknown id. */
    fun createEvent(i: Int, str: String): EventBuilder? {
        val tracker: Tracker = TrackerHolder.get()
        return when (i) {
            216 -> tracker.trackEvent216(str) as EventBuilder
            219 -> tracker.trackEvent219(str) as EventBuilder
            512 -> tracker.trackEvent512(str) as EventBuilder
            else -> null
        }?.apply { disableFilter() }
    }

    fun reportBasic(str: String, map: Map<String?, String?>? = null, str2: String = "", str3: String = ""): EventBuilder? {
        val decoder = StringDecoder.decoder
        return createEvent(216, str)?.apply {
            put(decoder.decode(byteArrayOf(), byteArrayOf()), ConfigKeys.getAppName())
            put(decoder.decode(byteArrayOf(), byteArrayOf()), ConfigKeys.getAppId())
            put(decoder.decode(byteArrayOf(), byteArrayOf()), decoder.decode(byteArrayOf(), byteArrayOf()))
            put(decoder.decode(byteArrayOf(), byteArrayOf()), VersionInfo.platform)
            put(decoder.decode(byteArrayOf(), byteArrayOf()), VersionInfo.version)
            map?.let { for (key in it.keys) put(key, it[key]!!) }
            enableFilter()
            commit()
        }
    }

    fun reportSimple(str: String, map: Map<String?, String?>?): EventBuilder? {
        return createEvent(512, str)?.apply {
            val decoder = StringDecoder.decoder
            put(decoder.decode(byteArrayOf(), byteArrayOf()), ConfigKeys.getAppName())
            put(decoder.decode(byteArrayOf(), byteArrayOf()), ConfigKeys.getAppId())
            put(decoder.decode(byteArrayOf(), byteArrayOf()), decoder.decode(byteArrayOf(), byteArrayOf()))
            put(decoder.decode(byteArrayOf(), byteArrayOf()), VersionInfo.platform)
            put(decoder.decode(byteArrayOf(), byteArrayOf()), VersionInfo.version)
            map?.let { for (key in it.keys) put(key, it[key]!!) }
            enableFilter()
            commit()
        }
    }
}
