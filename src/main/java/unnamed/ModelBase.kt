package unnamed

/** Base of the model types. */
abstract class ModelBase
