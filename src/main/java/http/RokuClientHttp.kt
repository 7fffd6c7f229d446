package http

import kotlinx.coroutines.runBlocking
import solmenia.app.tvremote.network.rokufeature.RokuService

/** The Roku TV's HTTP ECP interface (port 8060), through its Retrofit service. */
class RokuClientHttp {
    lateinit var service: RokuService

    suspend fun send(key: String) {
        service.keypress(key)
    }

    /** Blocks until the TV answers its app query, or fails. */
    fun isReachable(): Boolean = try {
        runBlocking { service.queryTVChannels() }
        true
    } catch (e: Exception) {
        false
    }
}
