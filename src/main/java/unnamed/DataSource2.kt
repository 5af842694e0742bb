package unnamed

/** The kind of source a [Token] reads from. */
abstract class DataSource2
