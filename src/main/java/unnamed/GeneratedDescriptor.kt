/*
 * Describes an enum-kind serial descriptor and gives each element its own object descriptor, built
 * lazily and named after the enum and the element. Equality and hashing depend only on the serial
 * name and the ordered element names. So it equals any other enum descriptor with the same name
 * and elements, whatever its class.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.elementNames

class GeneratedDescriptor(name: String, elementsCount: Int) :
    PluginGeneratedSerialDescriptor(name, null, elementsCount) {

    override val kind: SerialKind = SerialKind.ENUM

    override fun getElementDescriptor(index: Int): SerialDescriptor {
        // An index outside 0 until elementsCount throws from the array access.
        return descriptors[index]
    }

    // One descriptor per element, named "<serialName>.<elementName>"
    private val descriptors: Array<SerialDescriptor> by lazy {
        // Built on first access, so getElementName must resolve for every index by then.
        Array<SerialDescriptor>(elementsCount) {
            buildSerialDescriptor("$name.${getElementName(it)}", StructureKind.OBJECT)
        }
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is SerialDescriptor -> false
            other.kind != SerialKind.ENUM -> false
            serialName == other.serialName &&
                    getElementNames() == other.getElementNames() -> true
            else -> false
        }
    }

    override fun hashCode(): Int {
        // For element names ["A"], this gives serialName.hashCode()*31 + (31 + "A".hashCode()).
        return serialName.hashCode() * 31 + elementNames.fold(1) { acc, elementName ->
            acc * 31 + elementName.hashCode()
        }
    }

    override fun toString(): String {
        // Produces text such as "Color(RED, GREEN)".
        return elementNames.joinToString(", ", "$serialName(", ")")
    }
}
