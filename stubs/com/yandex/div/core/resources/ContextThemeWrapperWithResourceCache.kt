// Stand-in for the layout engine's themed context (DivKit, not served): keeps its resources once made.
package com.yandex.div.core.resources

import android.content.Context
import android.content.res.Resources
import android.view.ContextThemeWrapper

class ContextThemeWrapperWithResourceCache(base: Context, themeResId: Int) : ContextThemeWrapper(base, themeResId) {
    private val cachedResources by lazy { super.getResources() }

    override fun getResources(): Resources = cachedResources
}
