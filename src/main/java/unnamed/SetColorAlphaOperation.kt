package unnamed

/**
 * [ColorOperation] which replaces the alpha component of a color.
 */
object SetColorAlphaOperation : ColorOperation(ColorAlphaLambda) {
    
    private const val NAME = "setColorAlpha"
    
    override val name = NAME
}
