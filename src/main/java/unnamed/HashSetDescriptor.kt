package unnamed

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

/** The list-kind descriptor of a `kotlin.collections.HashSet` of [elementDesc]. */
@OptIn(InternalSerializationApi::class)
internal fun HashSetDescriptor(elementDesc: SerialDescriptor): SerialDescriptor =
    buildSerialDescriptor("kotlin.collections.HashSet", StructureKind.LIST) { element("0", elementDesc) }
