/*
 * Wraps one KSerializer of any type in a Java-visible field.
 */
package unnamed

import kotlinx.serialization.KSerializer

internal class SerializerHolder(@JvmField val serializer: KSerializer<*>)
