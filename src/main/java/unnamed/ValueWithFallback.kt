/*
 * Property delegate holding a number whose assignments are checked, so that reads return the last
 * accepted value.
 */
package unnamed

import kotlin.reflect.KProperty

class ValueWithFallback(value: Number, fallbackValue: Number = 1) {
    //    Values <= 0 are replaced by the fallback value

    private var currentValue = value
    private val fallbackValue = fallbackValue

    operator fun getValue(thisRef: Any?, property: KProperty<*>) = currentValue

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Number) {

        val n = value.toDouble()

        // With fallback 1, setting -3 or 0 reads back 1, while setting 2.5 keeps 2.5.
        currentValue = if (n <= 0.0) fallbackValue
        else value
    }
}
