/*
 * Rebuilds a color with a new alpha, keeping red, green and blue.
 */
package unnamed

internal object ColorAlphaLambda : (Color, Double) -> Color {
    
    override fun invoke(color: Color, alpha: Double): Color = Color.argb(alpha.toComponent(), color.red, color.green, color.blue)
}
