package unnamed

object EventReporter {
    /**
     * Builds an id-219 event, adds five fields under decoded keys (config version, unitId twice, a
     * key resolved from platform and name, and platform), then the common params and caller
     * entries, and commits it; returns null if createEvent does.
     */
    fun reportTimed(name: String, map: Map<String, String>?, unitId: String, platform: String): EventRecord? {
        val decoder = StringDecoder.decoder
        return createEvent(219, name)?.apply {
            put(decoder.decode(byteArrayOf(), byteArrayOf()), ConfigLoader.getVersion(ApplicationHolder.getApplication()).toString())
            put(decoder.decode(byteArrayOf(), byteArrayOf()), unitId)
            put(decoder.decode(byteArrayOf(), byteArrayOf()), KnownValues.resolveKey(platform, name))
            put(decoder.decode(byteArrayOf(), byteArrayOf()), platform)
            put(decoder.decode(byteArrayOf(), byteArrayOf()), unitId)
            appendCommonParams()
            // Caller entries are copied one key at a time after the fixed fields; a null map adds
            // nothing.
            map?.let { for (key in it.keys) put(key, it[key]!!) }
            enableFilter()
            commit()
        }
    }

    /** Creates the event builder for the given event id, or null for an unknown id. */
    fun createEvent(id: Int, name: String): EventRecord? {
        val tracker: EventLogger = EventLogger.getInstance()
        // Any id other than 216, 219 or 512 yields null, so the reporters skip building and
        // committing.
        return when (id) {
            216 -> tracker.logError(name) as EventRecord
            219 -> tracker.logTrace(name) as EventRecord
            512 -> tracker.logAlert(name) as EventRecord
            else -> null
        }?.apply { disableFilter() }
    }

    /**
     * Uses id 216 and adds no fixed fields, only the common params and the optional map.
     */
    fun reportBasic(name: String, map: Map<String, String>? = null, unitId: String = "", platform: String = ""): EventRecord? {
        val decoder = StringDecoder.decoder
        return createEvent(216, name)?.apply {
            appendCommonParams()
            map?.let { for (key in it.keys) put(key, it[key]!!) }
            enableFilter()
            commit()
        }
    }

    /**
     * Follows the same steps as reportBasic, with id 512.
     */
    fun reportSimple(name: String, map: Map<String, String>?): EventRecord? {
        return createEvent(512, name)?.apply {
            val decoder = StringDecoder.decoder
            appendCommonParams()
            map?.let { for (key in it.keys) put(key, it[key]!!) }
            enableFilter()
            commit()
        }
    }
}
