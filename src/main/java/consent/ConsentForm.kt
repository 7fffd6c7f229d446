package consent

/** Told when the ad-consent information could not be updated; ListenerDispatcher passes UMP's failure on. */
fun interface ConsentForm {
    fun onFailure()
}
