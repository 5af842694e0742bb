package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

internal object DescriptorNames {
    /** The element names of [descriptor], kept by the descriptor itself where it can. */
    fun of(descriptor: SerialDescriptor): Set<String> {
        if (descriptor is NullableSerialDescriptorCompat) return descriptor.elementNames
        val names = HashSet<String>(descriptor.elementsCount)
        for (i in 0 until descriptor.elementsCount) names += descriptor.getElementName(i)
        return names
    }
}
