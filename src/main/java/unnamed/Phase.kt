/*
 * Named marker whose string form wraps the name, for example Phase('load').
 */
package unnamed

class Phase(val name: String) {
    override fun toString(): String {
        return "Phase('$name')"
    }
}
