package unnamed

interface AdEventListener3 : AdEventListener {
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
