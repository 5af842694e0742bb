/*
 * Value object pairing an ad zone ID with its floor price, with equality and hashing over both
 * fields.
 */
package unnamed

class BasicParam(zone_id: String, floor_price: Double) {
    /**
     * 広告枠ID
     */
    val zoneId = zone_id

    /**
     * 広告枠の下限価格
     */
    val floorPrice = floor_price

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> {
                true
            }
            other !is BasicParam -> {
                false
            }
            zoneId != other.zoneId -> {
                false
            }
            // Prices are compared with compareTo rather than !=, so equality follows compareTo's
            // ordering of the two Doubles.
            floorPrice.compareTo(other.floorPrice) != 0 -> {
                false
            }
            else -> true
        }
    }

    override fun hashCode(): Int {
        var result = zoneId.hashCode()
        // Standard 31-multiplier mix: a zone hash of 10 and a price hash of 5 give 31*10+5 = 315.
        result = 31 * result + floorPrice.hashCode()
        return result
    }

    override fun toString(): String {
        return "BasicParam(zone_id=${zoneId}, floor_price=${floorPrice})"
    }
}
