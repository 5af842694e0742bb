package unnamed

/** A descriptor that keeps the set of its element names. */
interface NullableSerialDescriptorCompat {
    val elementNames: Set<String>
}
