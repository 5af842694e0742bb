/*
 * Builds serializers for parameterized types. resolveList turns the type arguments into
 * serializers. resolveOrDefault then picks a builtin serializer by the raw class, or an
 * ArraySerializer for Java arrays. Failing both, it reflects on the class's static Companion to
 * call a serializer method that takes one KSerializer per type argument.
 */
package unnamed

import java.lang.reflect.Modifier
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapEntrySerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.TripleSerializer
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer
import kotlinx.serialization.serializerOrNull

/** Serializers of parametrized types, for [SerializerFactory]. */
object SerializerResolver {
    /** The serializers of [typeArguments]; a missing one throws if [failOnMissing], else gives null. */
    @JvmStatic
    fun resolveList(module: SerializersModule, typeArguments: List<KType>, failOnMissing: Boolean): List<KSerializer<Any?>>? =
        if (failOnMissing) typeArguments.map { module.serializer(it) }
        else typeArguments.map { module.serializerOrNull(it) ?: return null }

    /**
     * The serializer of [kClass] with the type argument [serializers]: a builtin one for the collections,
     * maps, pairs, triples and arrays (whose element class [elementClassifierIfArray] gives), else the one
     * its companion makes, else null.
     */
    @OptIn(ExperimentalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun resolveOrDefault(
        kClass: KClass<*>,
        serializers: List<KSerializer<Any?>>,
        elementClassifierIfArray: () -> KClassifier?
    ): KSerializer<*>? = when (kClass) {
        // The serializers list follows type-argument order: index 0 is the element or key, and for
        // maps index 1 is the value. A list with too few entries throws IndexOutOfBoundsException.
        Collection::class, List::class, ArrayList::class -> ListSerializer(serializers[0])
        HashSet::class -> HashSetSerializer(serializers[0])
        Set::class, LinkedHashSet::class -> SetSerializer(serializers[0])
        Map::class, HashMap::class, LinkedHashMap::class -> MapSerializer(serializers[0], serializers[1])
        Map.Entry::class -> MapEntrySerializer(serializers[0], serializers[1])
        Pair::class -> PairSerializer(serializers[0], serializers[1])
        Triple::class -> TripleSerializer(serializers[0], serializers[1], serializers[2])
        else -> if (kClass.java.isArray) {
            // The cast assumes the classifier lambda returns a KClass; the lambda is only invoked
            // for array classes.
            ArraySerializer(elementClassifierIfArray() as KClass<Any>, serializers[0])
        } else {
            companionSerializer(kClass, serializers)
        }
    }

    private fun companionSerializer(kClass: KClass<*>, serializers: List<KSerializer<Any?>>): KSerializer<*>? {
        // Only a static field named Companion counts, so a class without one gives null.
        val field = kClass.java.declaredFields.firstOrNull { it.name == "Companion" && Modifier.isStatic(it.modifiers) }
            ?: return null
        // For example, a class with two type parameters needs serializer(KSerializer, KSerializer)
        // on the companion's type; any other arity or parameter type gives null.
        val method = field.type.methods.firstOrNull {
            it.name == "serializer" && it.parameterCount == serializers.size &&
                it.parameterTypes.all { type -> type == KSerializer::class.java }
        } ?: return null
        // A private Companion field needs access enabled before get, and get(null) works because
        // the field is static.
        field.isAccessible = true
        // The serializers are spread as arguments, and a result that is not a KSerializer becomes
        // null.
        return method.invoke(field.get(null), *serializers.toTypedArray()) as? KSerializer<*>
    }
}
