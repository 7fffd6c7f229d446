package sonyapi

import solmenia.app.tvremote.api.sony.SonyService

/** The connection to one Sony TV: the Retrofit service on http://<ip>/ that the device list builds. */
class SonyClient {
    lateinit var service: SonyService
}
