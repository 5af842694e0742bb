/*
 * Caches one serializer per class behind a soft reference. compute runs only when nothing is held
 * or the cached holder was cleared.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlin.reflect.KClass

internal class SerializerCache(val compute: (KClass<*>) -> KSerializer<*>) : SerializerProvider {

    // map Class -> softRef
    private val cache = ClassValueCache<SerializerHolder>()

    override fun getSerializer(key: KClass<*>): KSerializer<*> {
        val softRef: SoftCache<SerializerHolder> = cache.get(key.java)
        // A cleared soft reference falls through to getOrCreate, which builds a new holder.
        val serializer =
            softRef.cache.get() ?: softRef.getOrCreate { SerializerHolder(compute(key)) }
        return serializer.serializer
    }
}
