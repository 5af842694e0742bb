// Stand-in for the layout engine's tab height calculator factory (DivKit, not served): no members are called.
package com.yandex.div.internal.widget.tabs

/** Makes the calculator of the tabs' height. */
open class HeightCalculatorFactory
