// Stand-in for the layout engine's tab event manager (DivKit, not served): no members are called.
package com.yandex.div.core.view2.divs.tabs

class DivTabsEventManager
