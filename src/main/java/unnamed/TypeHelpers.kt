package unnamed

import android.net.Uri

/** The value types of fields: each with its default value and its type test. */
object TypeHelpers {
    val TYPE_HELPER_DOUBLE: TypeHelper<Double> = TypeHelper.create(0.0) { it is Double }
    val TYPE_HELPER_INT: TypeHelper<Long> = TypeHelper.create(0L) { it is Long }
    val TYPE_HELPER_STRING: TypeHelper<String> = TypeHelper.create("") { it is String }
    val TYPE_HELPER_URI: TypeHelper<Uri> = TypeHelper.create(Uri.EMPTY) { it is Uri }
    val COLOR: TypeHelper<Int> = TypeHelper.create(0) { it is Int }
    val COLOR_TYPE: TypeHelper<Long> = TypeHelper.create(0L) { it is Long }
}
