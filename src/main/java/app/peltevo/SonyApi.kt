package app.peltevo

import okhttp3.Credentials
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response
import sonyapi.SonyClient

/**
 * The Sony TV requests behind the Sony coroutines. Each call blocks (the coroutines run it on the IO
 * dispatcher) and returns the TV's response. The login registers this app under the client id; after it, the
 * other calls carry the cookie that the login's Set-Cookie gave (PelteVoHelper.sonyClientId).
 */
object SonyApi {
    /** The name the TV lists this app under among its registered remotes. */
    private const val NICKNAME = "TV Remote"

    /** Sony's public IRCC path: the remote-control codes, sent as a SOAP X_SendIRCC request. */
    private const val IRCC_PATH = "sony/IRCC"

    /**
     * Sony's actRegister on /sony/accessControl for the client id. Without a PIN, a TV that knows the id answers
     * 200 with a new cookie, and otherwise shows a PIN and answers 401; with the PIN (Basic authorization, empty
     * user) it registers the id and answers 200 with the cookie.
     */
    fun login(clientId: String, pin: String?, client: SonyClient): Response<String> {
        val body = JSONObject()
            .put("method", "actRegister")
            .put("id", 8)
            .put("version", "1.0")
            .put("params", JSONArray()
                .put(JSONObject().put("clientid", clientId).put("nickname", NICKNAME).put("level", "private"))
                .put(JSONArray().put(JSONObject().put("value", "yes").put("function", "WOL"))))
        val authorization = pin?.let { Credentials.basic("", it) }
        return client.service.register(authorization, body.toString()).execute()
    }

    /**
     * Sony's getApplicationList on /sony/appControl; the body is `{"result":[[{"title","uri","icon"}…]]}`. The
     * model is the TV's stored name: the call takes no parameters, so it is not sent.
     */
    fun appList(cookie: String, model: String, client: SonyClient): Response<String> {
        val body = JSONObject()
            .put("method", "getApplicationList")
            .put("id", 60)
            .put("version", "1.0")
            .put("params", JSONArray())
        return client.service.appControl(cookieHeader(cookie), body.toString()).execute()
    }

    /** A body-less GET of the end point with the cookie (the tree names no path for it: the caller gives it). */
    fun notify(cookie: String, endPoint: String, client: SonyClient): Response<String> =
        client.service.get(endPoint, headers(cookie, endPoint)).execute()

    /**
     * POSTs the raw value to the end point with the cookie, e.g. a JSON-RPC request such as setActiveApp to
     * "sony/appControl", or a SOAP X_SendIRCC envelope to "sony/IRCC" (which also takes the SOAPACTION header).
     */
    fun postRequest(cookie: String, endPoint: String, value: String, client: SonyClient): Response<String> =
        client.service.post(endPoint, headers(cookie, endPoint), value).execute()

    /** PUTs the raw value to the end point with the cookie. */
    fun putRequest(cookie: String, endPoint: String, value: String, client: SonyClient): Response<String> =
        client.service.put(endPoint, headers(cookie, endPoint), value).execute()

    /** The Cookie header from a Set-Cookie value: its name=value, without the attributes (Path, Max-Age…). */
    private fun cookieHeader(cookie: String) = cookie.substringBefore(';').trim()

    private fun headers(cookie: String, endPoint: String): Map<String, String> =
        if (endPoint.trimStart('/') == IRCC_PATH) {
            mapOf("Cookie" to cookieHeader(cookie),
                "Content-Type" to "text/xml; charset=UTF-8",
                "SOAPACTION" to "\"urn:schemas-sony-com:service:IRCC:1#X_SendIRCC\"")
        } else {
            mapOf("Cookie" to cookieHeader(cookie))
        }
}
