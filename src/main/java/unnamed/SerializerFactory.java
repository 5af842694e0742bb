/*
 * Static entry points for kotlinx.serialization serializer lookup: type-based lookups delegate to
 * SerializersKt, while list resolution and defaults delegate to SerializerResolver.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.modules.SerializersModule;

public abstract class SerializerFactory {
    public static final List serializerFor(SerializersModule module, List typeArguments, boolean failOnMissing) {
        return SerializerResolver.resolveList(module, typeArguments, failOnMissing);
    }

    public static final KSerializer serializerOrDefault(KClass kClass, List serializers, Function0 elementClassifierIfArray) {
        return SerializerResolver.resolveOrDefault(kClass, serializers, elementClassifierIfArray);
    }

    /**
     * Returns null when no serializer exists for the type, unlike serializer below, which throws.
     */
    public static final KSerializer serializerOrNull(SerializersModule module, KType kType) {
        return SerializersKt.serializerOrNull(module, kType);
    }

    public static final KSerializer serializer(SerializersModule module, KType kType) {
        return SerializersKt.serializer(module, kType);
    }

    /**
     * Works from a KClass alone, without a module or type arguments.
     */
    public static final KSerializer serializer(KClass kClass) {
        return SerializersKt.serializer(kClass);
    }
}
