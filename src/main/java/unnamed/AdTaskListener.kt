/*
 * Adds lifecycle callbacks to the unit events of AdEventListener, each one empty by default.
 */
package unnamed

interface AdTaskListener : AdEventListener {
    fun onStart() {

    }

    fun onComplete() {

    }

    /**
     * Empty callback by default.
     */
    fun onFailure(exception: Exception) {

    }

    fun onCancel() {

    }
}
