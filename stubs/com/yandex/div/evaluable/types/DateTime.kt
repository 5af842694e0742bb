// Stand-in for DivKit's com.yandex.div.evaluable.types.DateTime: a moment and the time zone it is shown in.
package com.yandex.div.evaluable.types

import java.util.TimeZone

data class DateTime(val timeMillis: Long, val timeZone: TimeZone)
