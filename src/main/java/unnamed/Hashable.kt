package unnamed

/** A hash of the class and the content, kept once computed. */
interface Hashable {
    fun hash(): Int
}
