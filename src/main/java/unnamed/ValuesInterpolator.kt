/*
 * Maps an input in 0..1 onto straight segments joining evenly spaced values; inputs at or beyond
 * the ends return exactly 0 and 1.
 */
package unnamed

import android.view.animation.Interpolator

/** 支持自定义数值序列的 ValuesInterpolator，数值序列将均匀采样并用于近似曲线 */
abstract class ValuesInterpolator(private val values: FloatArray) : Interpolator {
    private val invertValuesLastIndex = 1f / values.lastIndex

    override fun getInterpolation(input: Float): Float = if (input <= 0) 0f else if (input >= 1) 1f else {
        // Example with 5 values and input 0.6: index 2, step 0.25, offsetFactor 0.4, giving
        // values[2] + 0.4·(values[3] − values[2]).
        val index = minOf((values.lastIndex * input).toInt(), values.size - 2)
        val offsetFactor = (input - index * invertValuesLastIndex) / invertValuesLastIndex
        // 数值序列上线段的插值
        values[index] + offsetFactor * (values[index + 1] - values[index])
    }
}
