package unnamed

object TypeFormatting {
    /** Appends [qualifiedTypeName] with the nested-class separators after [packageNameEnd] written as dots. */
    fun appendQualified(result: StringBuilder, qualifiedTypeName: String, packageNameEnd: Int) {
        result.append(qualifiedTypeName, 0, packageNameEnd)
        result.append(qualifiedTypeName.substring(packageNameEnd).replace('$', '.'))
    }

    /** The type arguments of [type] beyond its enclosing type's, in angle brackets, then its suffix. */
    fun genericArgs(type: TypeRef): String =
        type.arguments.drop(type.namespace.count).joinToString(", ", "<", ">" + type.suffix) { it.describe() }
}
