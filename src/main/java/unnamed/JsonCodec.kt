package unnamed

typealias JsonCodec = kotlinx.serialization.json.Json
