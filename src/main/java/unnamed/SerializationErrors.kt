/*
 * Throws SerializationException when a polymorphic serializer is not found. The message depends on
 * whether a subclass name was known, and the encoding case reuses it.
 */
package unnamed

import kotlin.reflect.KClass
import kotlinx.serialization.SerializationException

internal object SerializationErrors {
    fun missingDecoder(serialName: String?, baseClass: KClass<*>): Nothing {
        val scope = "in the polymorphic scope of '${baseClass.simpleName}'"
        throw SerializationException(
            if (serialName == null) "Class discriminator was missing and no default serializers were registered $scope."
            else "Serializer for subclass '$serialName' is not found $scope."
        )
    }

    /**
     * Uses the KClass's toString when the class has no simple name.
     */
    fun missingEncoder(subClass: KClass<*>, baseClass: KClass<*>): Nothing =
        missingDecoder(subClass.simpleName ?: "$subClass", baseClass)
}
