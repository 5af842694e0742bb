/*
 * Models an ad state carrying an id and JSON data; create always returns the Ready variant.
 */
package unnamed

import org.json.JSONObject

sealed interface AdState {

    val id: String

    val data: JSONObject

    data class Ready(
        override val id: String,
        override val data: JSONObject,
    ) : AdState

    companion object {

        fun create(id: String, data: JSONObject): AdState = Ready(id, data)
    }
}
