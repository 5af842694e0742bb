/*
 * Builds text names for a TypeRef: first the qualified name, then either its suffix or generic
 * arguments formatted by TypeFormatting.
 */
package unnamed

fun TypeRef.typeName(): String = buildString {
    TypeFormatting.appendQualified(
        result = this,
        qualifiedTypeName = this@typeName.name,
        packageNameEnd = this@typeName.count
    )
}

fun TypeRef.describe(): String {
    return buildString {
        append(typeName())
        // The suffix is used when there are no arguments or exactly namespace.count of them;
        // otherwise the arguments are formatted.
        if (this@describe.argumentCount == 0 ||
            this@describe.argumentCount == this@describe.namespace.count
        ) {
            append(this@describe.suffix)
        } else {
            append(TypeFormatting.genericArgs(this@describe))
        }
    }
}
