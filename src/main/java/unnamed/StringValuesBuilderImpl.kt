/*
 * Builds a multimap from names to ordered lists of strings, with optional case-insensitive names.
 * Every write goes through getOrCreateList, which validates a name only when it first creates that
 * name's list. Subclasses can override validateName and validateValue to reject input by throwing.
 */
package unnamed

abstract class StringValuesBuilderImpl(
    private val caseInsensitiveName: Boolean,
    size: Int
) : StringValues {

    // 初始化 values Map，如果不区分大小写则使用不区分大小写的 Map
    protected val values: MutableMap<String, MutableList<String>> =
        if (caseInsensitiveName) CaseInsensitiveMaps.create() else LinkedHashMap<String, MutableList<String>>(size)

    // 判断是否大小写不敏感
    final override fun isCaseInsensitiveName(): Boolean = caseInsensitiveName

    // 获取指定名称的字符串值列表
    override fun getAll(name: String): List<String>? = values[name]

    // 获取或创建指定名称的字符串值列表
    private fun getOrCreateList(name: String): MutableList<String> {
        // 如果没有找到，则创建新的列表并放入 values Map 中
        return values[name] ?: mutableListOf<String>().also {
            // A name that is already present is never validated again.
            validateName(name)
            values[name] = it // 将新的列表放入 values Map 中
        }
    }

    // 追加多个字符串值到指定名称
    override fun appendAll(name: String, values: Iterable<String>) {
        // The list is created before any value is checked, so a rejected value leaves the name
        // present, holding only the values appended before it.
        val list = getOrCreateList(name)
        values.forEach { value ->
            validateValue(value)
            list.add(value)
        }
    }

    override fun appendAllFrom(stringValues: StringValuesSource) {
        // appendAll is handed to appendTo as the callback, so copied values go through the same
        // validation.
        return stringValues.appendTo(this::appendAll)
    }

    // 获取所有键值对的集合
    override fun entries(): Set<Map.Entry<String, List<String>>> = EntrySets.wrap(values.entries)

    // 判断是否为空
    override fun isEmpty(): Boolean = values.isEmpty()

    // 获取所有键
    override fun names(): Set<String> = values.keys

    // 判断是否包含指定名称的键
    override fun contains(name: String): Boolean = values.containsKey(name)

    // 获取指定名称的第一个字符串值
    open operator fun get(name: String): String? = getAll(name)?.firstOrNull()

    // 验证名称的逻辑
    protected open fun validateName(name: String) {
        // 这里可以添加名称验证的逻辑
    }

    // 验证值的逻辑
    protected open fun validateValue(value: String) {
        // 这里可以添加值验证的逻辑
    }

    // 设置指定名称的值
    open operator fun set(name: String, value: String) {
        // The value is validated before getOrCreateList runs, so a rejected value leaves no empty
        // entry behind.
        validateValue(value)

        val list = getOrCreateList(name)
        // The existing list is cleared in place, so the single new value replaces all earlier
        // values for the name.
        list.apply { clear() }.add(value)
    }

    // 追加一个值到指定名称
    override fun append(name: String, value: String) {
        validateValue(value)

        getOrCreateList(name).add(value)
    }

    // 清空所有键值对
    override fun clear() {
        values.clear()
    }

    // 删除指定名称的条目
    open fun remove(name: String) {
        values.remove(name)
    }
}
