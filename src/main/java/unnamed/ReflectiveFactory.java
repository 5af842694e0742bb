/*
 * Builds a MainDispatcher from a list, declaring reflection exceptions, and reports a name and
 * size.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface ReflectiveFactory {
    MainDispatcher create(List list) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    String name();

    int size();
}
