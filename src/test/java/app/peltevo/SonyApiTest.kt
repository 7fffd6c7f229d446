/*
 * Builds a SonyClient whose Retrofit service points at a local SonyTv server, then calls SonyApi's
 * login, postRequest and appList directly, reading status codes, the Set-Cookie header and what
 * the server recorded. Login takes two steps: a call without a PIN makes the server show one and
 * is answered with 401, and a call with that PIN registers the client id and returns an "auth="
 * cookie. Later requests carry that cookie, and a made-up cookie is answered with 403.
 */
package app.peltevo

import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import solmenia.app.tvremote.api.sony.SonyService
import solmenia.app.tvremote.model.SonyAppsData
import sonyapi.SonyClient
import standin.SonyTv
import java.util.UUID

/**
 * The Sony requests (SonyApi over the SonyService that the device list builds) against the stand-in Sony TV: the
 * PIN login, the session cookie, an IRCC key, the app list and an app launch.
 */
@RunWith(RobolectricTestRunner::class)
class SonyApiTest {
    private val tv = SonyTv(null, 0)
    private lateinit var client: SonyClient
    /**
     * A random id for each test instance, so the server never knows it before the test's own
     * login.
     */
    private val clientId = UUID.randomUUID().toString()

    @Before
    fun connect() {
        tv.start()
        // As the device list connects a Sony TV: Scalars, Gson and RxJava2 on http://<ip>/.
        client = SonyClient().apply {
            // Scalars is added before Gson, so String bodies are sent and read as plain text;
            // appList's String body is then parsed with Gson below.
            service = Retrofit.Builder().baseUrl(tv.baseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).client(OkHttpClient()).build()
                .create(SonyService::class.java)
        }
    }

    @After
    fun disconnect() {
        tv.stop()
    }

    /** The cookie as SonyLoginCoroutine keeps it: the first Set-Cookie value. */
    private fun cookieOf(response: Response<*>): String? = response.headers().toMultimap()["Set-Cookie"]?.first()

    private fun login(): String {
        // The call without a PIN is what makes the server show one, and the second call uses that
        // PIN and keeps the cookie.
        SonyApi.login(clientId, null, client)
        return cookieOf(SonyApi.login(clientId, tv.pin(), client))!!
    }

    @Test
    fun loginWithThePinTheTvShowsGivesASession() {
        val first = SonyApi.login(clientId, null, client)
        assertEquals(401, first.code())
        assertNull(cookieOf(first))
        val pin = tv.pin()
        assertNotNull(pin)

        val withPin = SonyApi.login(clientId, pin, client)
        assertEquals(200, withPin.code())
        assertTrue(cookieOf(withPin)!!.startsWith("auth="))
        assertEquals(setOf(clientId), tv.registeredClients())

        // The stored client id logs in again without a PIN (the old session).
        val again = SonyApi.login(clientId, null, client)
        assertEquals(200, again.code())
        assertNotNull(cookieOf(again))
    }

    @Test
    fun wrongPinIsRefused() {
        SonyApi.login(clientId, null, client)
        // Picks a PIN that differs from the one shown, whatever that one is.
        val wrong = if (tv.pin() == "0000") "1111" else "0000"
        val refused = SonyApi.login(clientId, wrong, client)
        assertEquals(401, refused.code())
        assertNull(cookieOf(refused))
        assertTrue(tv.registeredClients().isEmpty())
        // Still unknown: a login without a PIN is refused too.
        assertEquals(401, SonyApi.login(clientId, null, client).code())
    }

    @Test
    fun keyReachesTheTv() {
        val volumeUp = "AAAAAQAAAAEAAAASAw=="
        val envelope = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"" +
            " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" +
            "<u:X_SendIRCC xmlns:u=\"urn:schemas-sony-com:service:IRCC:1\"><IRCCCode>$volumeUp</IRCCCode>" +
            "</u:X_SendIRCC></s:Body></s:Envelope>"
        // Without the login's cookie the TV refuses it.
        assertEquals(403, SonyApi.postRequest("auth=nothing", "sony/IRCC", envelope, client).code())
        assertTrue(tv.keys().isEmpty())

        val cookie = login()
        assertEquals(200, SonyApi.postRequest(cookie, "sony/IRCC", envelope, client).code())
        assertEquals(listOf(volumeUp), tv.keys())
        // The server records each request, so the last one is the IRCC post. Its SOAPACTION header
        // names the same service and action as the envelope's body, in quotes.
        val sent = tv.received().last()
        assertEquals("\"urn:schemas-sony-com:service:IRCC:1#X_SendIRCC\"", sent.header("SOAPACTION"))
    }

    @Test
    fun appListLoadsAndALaunchReachesTheTv() {
        val cookie = login()
        val response = SonyApi.appList(cookie, "Stand-in Bravia", client)
        assertEquals(200, response.code())
        // Parsed as SonyAppListCoroutine does.
        val apps = Gson().fromJson(response.body(), SonyAppsData::class.java).apps.first()
        assertEquals(tv.apps().map { it.title }, apps.map { it.title })
        val netflix = apps.first { it.title == "Netflix" }
        // The uri taken from the parsed list is the one that setActiveApp sends, so it must match
        // the server's first app.
        assertEquals(tv.apps()[0].uri, netflix.uri)

        // A JSON-RPC style body asking appControl to make the Netflix uri active, posted with the
        // same cookie as the app list.
        val setActiveApp = JSONObject().put("method", "setActiveApp").put("id", 601).put("version", "1.0")
            .put("params", JSONArray().put(JSONObject().put("uri", netflix.uri)))
        assertEquals(200, SonyApi.postRequest(cookie, "sony/appControl", setActiveApp.toString(), client).code())
        assertEquals(listOf(netflix.uri), tv.launchedApps())
    }
}
