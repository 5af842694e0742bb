/*
 * Exposes a descriptor's element names as a set through DescriptorNames.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

public fun SerialDescriptor.getElementNames(): Set<String> = DescriptorNames.of(this)
