package unnamed

/** A model tree: nodes hold named elements. */
abstract class Model : ModelBase() {
    class ModelNode(val children: List<Model>) : Model()

    class ModelElement(val name: String) : Model() {
        object ModelElementHelper {
            fun extractName(element: ModelElement): String = element.name
        }
    }
}
