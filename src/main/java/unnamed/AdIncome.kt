/*
 * Holds one ad revenue report (mediation, network, format, placement, amount and currency) with a
 * one-line text form.
 */
package unnamed

/**
 * When currencyUnit is not passed, it is produced by StringCipher.decrypt at each construction.
 */
data class AdIncome(
    val mediationName: String,
    val mediationVersion: String,
    val network: String,
    val revenue: Double,
    val format: String,
    val placementName: String,
    val currencyUnit: String = StringCipher.decrypt(byteArrayOf(), byteArrayOf())
) {
    /**
     * mediationName and mediationVersion are written back to back under one mediation key, with no
     * separator.
     */
    override fun toString(): String =
        "AdIncome(mediation=$mediationName$mediationVersion, network=$network, revenue=$revenue, format=$format, placementName=$placementName, currencyUnit=$currencyUnit)"
}
