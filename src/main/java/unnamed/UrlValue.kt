package unnamed

import java.net.MalformedURLException
import java.net.URL

/**
 * Wraps a URL string without extra allocation. fromString accepts only strings that java.net.URL
 * can parse and otherwise throws IllegalArgumentException; the constructor does not check.
 */
@JvmInline
value class UrlValue constructor(val value: String) {

	@Override
	override fun toString(): String {
		return value
	}

	companion object {
		fun fromString(urlString: String): UrlValue {
			require(isValidUrl(urlString)) { "Invalid url $urlString" }
			return UrlValue(urlString)
		}

		private fun isValidUrl(value: String): Boolean {
			var ok = false
			try {
				URL(value)
				ok = true
			} catch (mue: MalformedURLException) {
				ok = false
			}
			return ok
		}
	}
}
