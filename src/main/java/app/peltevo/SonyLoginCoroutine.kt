package app.peltevo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Logs in as the client id PelteVoHelper.statusCode, with the PIN the TV showed (or none, for a client
 * id the TV already knows); value is the TV's address. Success needs HTTP 200 plus a Set-Cookie
 * header. A refused or unsent request gives "1001", and an exception gives "1002".
 */
suspend fun SonyLoginCoroutine(pin: String?, value:String, callback: (Boolean, Throwable?) -> Any?) {
    try {
        var response: Response<*>? = null
        PelteVoHelper.sessionState?.let { session ->
            response = withContext(Dispatchers.IO) {
                SonyApi.login(PelteVoHelper.statusCode, pin, session)
            }
        }
        // Stamped even when no session existed and nothing was sent; PinCancelHandler's 55-second
        // window reads it.
        PelteVoHelper.lastSentTime = System.currentTimeMillis()
        if (response != null){
            val headers = response!!.headers().toMultimap()["Set-Cookie"]
            // Only the first Set-Cookie value is kept as the client id.
            val sonyCookie: String? = headers?.first()
            if (response!!.code() == 200 && sonyCookie != null) {
                PelteVoHelper.sonyClientId = sonyCookie
                PelteVoHelper.putRegisteredDevice(value, PelteVoHelper.statusCode)
                callback.invoke(true, null)
            }else{
                callback.invoke(false, Error("1001"))
            }
        }else{
            callback.invoke(false, Error("1001"))
        }
    } catch (e: Exception) {
        e.printStackTrace()
        callback.invoke(false, Error("1002"))
    }
}
