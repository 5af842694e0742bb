package unnamed

object EventReporter {
    fun reportTimed(str: String, map: Map<String, String>?, str2: String, str3: String): EventRecord? {
        val decoder = StringDecoder.decoder
        return createEvent(219, str)?.apply {
            put(decoder.decode(byteArrayOf(), byteArrayOf()), ConfigLoader.getVersion(ApplicationHolder.getApplication()).toString())
            put(decoder.decode(byteArrayOf(), byteArrayOf()), str2)
            put(decoder.decode(byteArrayOf(), byteArrayOf()), KnownValues.resolveKey(str3, str))
            put(decoder.decode(byteArrayOf(), byteArrayOf()), str3)
            put(decoder.decode(byteArrayOf(), byteArrayOf()), str2)
            appendCommonParams()
            map?.let { for (key in it.keys) put(key, it[key]!!) }
            enableFilter()
            commit()
        }
    }

    /** Creates the event builder for the given event id, or null for an unknown id. */
    fun createEvent(i: Int, str: String): EventRecord? {
        val tracker: EventLogger = EventLogger.getInstance()
        return when (i) {
            216 -> tracker.logError(str) as EventRecord
            219 -> tracker.logTrace(str) as EventRecord
            512 -> tracker.logAlert(str) as EventRecord
            else -> null
        }?.apply { disableFilter() }
    }

    fun reportBasic(str: String, map: Map<String, String>? = null, str2: String = "", str3: String = ""): EventRecord? {
        val decoder = StringDecoder.decoder
        return createEvent(216, str)?.apply {
            appendCommonParams()
            map?.let { for (key in it.keys) put(key, it[key]!!) }
            enableFilter()
            commit()
        }
    }

    fun reportSimple(str: String, map: Map<String, String>?): EventRecord? {
        return createEvent(512, str)?.apply {
            val decoder = StringDecoder.decoder
            appendCommonParams()
            map?.let { for (key in it.keys) put(key, it[key]!!) }
            enableFilter()
            commit()
        }
    }
}
