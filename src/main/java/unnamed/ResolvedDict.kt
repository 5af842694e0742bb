package unnamed

import org.json.JSONObject

/** A "dict" template resolved: its JSON object. */
class ResolvedDict(@JvmField val value: JSONObject)
