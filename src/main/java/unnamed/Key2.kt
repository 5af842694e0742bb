package unnamed

/** A key that names a value in a store. */
abstract class Key2
