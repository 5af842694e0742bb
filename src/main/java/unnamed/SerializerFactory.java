package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;

import kotlinx.serialization.KSerializer;

public abstract class SerializerFactory {
    public static final List serializerFor(SerializerModule module, List list, boolean z) {
        return SerializerResolver.resolveList(module, list, z);
    }

    public static final KSerializer serializerOrDefault(KClass kClass, List list, Function0 function0) {
        return SerializerResolver.resolveOrDefault(kClass, list, function0);
    }

    public static final KSerializer serializerOrNull(SerializerModule module, KType kType) {
        return SerializerResolver.resolveOrNull(module, kType);
    }

    public static final KSerializer serializer(SerializerModule module, KType kType) {
        return SerializerResolver.resolve(module, kType);
    }

    public static final KSerializer serializer(KClass kClass) {
        return SerializerResolver.resolveClass(kClass);
    }
}
