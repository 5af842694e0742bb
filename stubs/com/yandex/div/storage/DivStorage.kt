// Stand-in for the layout engine's storage API (DivKit, not served): only what this project constructs.
package com.yandex.div.storage

import unnamed.DbHelper

/** The storage of templates and raw JSON. */
interface DivStorage {
    val dbHelper: DbHelper
}
