/*
 * Checks a nullable Size against the shared Size.Empty value by equality.
 */
package unnamed

internal inline fun Size?.isEmpty(): Boolean = this == Size.Empty
