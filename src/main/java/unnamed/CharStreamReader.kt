package unnamed

typealias CharStreamReader = java.io.InputStreamReader
