package app.peltevo

import app.support.FavoritesStore
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import solmenia.app.tvremote.api.sony.SonyService
import sonyapi.SonyClient
import standin.SonyTv
import java.util.UUID

/**
 * The Sony PIN login as the device list and the PIN dialog run it (SonyLoginCoroutine) against the stand-in Sony
 * TV: the session cookie is kept and the client id is stored for the TV's address in FavoritesStore.
 */
@RunWith(RobolectricTestRunner::class)
class SonyLoginCoroutineTest {
    private val tv = SonyTv(null, 0)
    private val address = "127.0.0.1"
    private val results = mutableListOf<Pair<Boolean, String?>>()

    @Before
    fun connect() {
        tv.start()
        FavoritesStore.instance = null
        FavoritesStore.getInstance().put(null, "sony_registered_id")
        PelteVoHelper.sessionState = SonyClient().apply {
            service = Retrofit.Builder().baseUrl(tv.baseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).client(OkHttpClient()).build()
                .create(SonyService::class.java)
        }
        PelteVoHelper.statusCode = UUID.randomUUID().toString()
        PelteVoHelper.sonyClientId = null
    }

    @After
    fun disconnect() {
        PelteVoHelper.sessionState = null
        tv.stop()
    }

    private fun login(pin: String?) = runBlocking {
        SonyLoginCoroutine(pin, address) { ok, error -> results.add(ok to error?.message) }
    }

    @Test
    fun thePinTheTvShowsLogsInAndIsKeptForTheAddress() {
        // An unknown client id: the TV shows a PIN and the login reports "1001" (the PIN dialog follows).
        login(null)
        login(tv.pin())
        assertEquals(listOf(false to "1001", true to null), results)
        assertTrue(PelteVoHelper.sonyClientId!!.startsWith("auth="))
        assertEquals(PelteVoHelper.statusCode, FavoritesStore.getInstance().registeredDevices[address])
    }

    @Test
    fun aWrongPinIsRefused() {
        login(null)
        login(if (tv.pin() == "0000") "1111" else "0000")
        assertEquals(listOf(false to "1001", false to "1001"), results)
        assertNull(PelteVoHelper.sonyClientId)
        assertNull(FavoritesStore.getInstance().registeredDevices[address])
    }
}
