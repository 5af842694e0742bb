// Stand-in for DivKit's com.yandex.div.json.ParsingException: a JSON field or expression could not be read.
package com.yandex.div.json

class ParsingException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
