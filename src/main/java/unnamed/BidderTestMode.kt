package unnamed

/** The test mode the app was given (the "adtest" value: names separated by commas). */
object BidderTestMode {
    @JvmStatic
    fun getCurrentValue(): String = AdInitializer.getAdTestValue()

    /** [name] is among the names in test mode. */
    @JvmStatic
    fun isTestMode(name: String): Boolean = name.isNotEmpty() && getCurrentValue().split(',').any { it.trim() == name }
}
