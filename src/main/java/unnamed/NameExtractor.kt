/*
 * Function object that takes an element's name from ModelElementHelper.extractName.
 */
package unnamed

object NameExtractor : (Model.ModelElement) -> String {
    override fun invoke(element: Model.ModelElement): String {
        return Model.ModelElement.ModelElementHelper.extractName(element)
    }
}
