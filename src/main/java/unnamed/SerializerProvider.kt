/*
 * Contract for looking up a KSerializer by its Kotlin class.
 */
package unnamed

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer

internal interface SerializerProvider {
    fun getSerializer(key: KClass<*>): KSerializer<*>
}
