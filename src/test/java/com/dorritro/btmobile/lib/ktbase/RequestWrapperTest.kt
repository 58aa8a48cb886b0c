/*
 * Checks BaseViewModel.launchUI, which runs a request block and maps its failures onto errorEvent.
 * The run helper sets finallyEvent to 0, launches the block, and runs the main looper until it
 * settles. It then returns the error and the final finallyEvent value, where 200 shows that the
 * loading state ended. The cases cover HTTP 401, 504 and 400 with a JSON body, success, no
 * network, a timeout that the looper clock drives, and an error reaching a real screen.
 */
package com.dorritro.btmobile.lib.ktbase

import android.content.Context
import android.net.ConnectivityManager
import com.dorritro.btmobile.lib.http.BaseRepository
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RequestWrapperTest {
    /**
     * A Retrofit error response with a JSON body, wrapped the way Retrofit reports non-2xx calls.
     */
    private fun http(code: Int, body: String = "") =
        HttpException(Response.error<Any>(code, ResponseBody.create(MediaType.parse("application/json"), body)))

    private fun run(block: suspend () -> Unit): Pair<Exception?, Int?> {
        val vm = BaseViewModel()
        // Seeding 0 lets a final value of 200 prove that the ending step ran, rather than leaving
        // an earlier value in place.
        vm.finallyEvent.value = 0
        vm.launchUI("api/x") { block() }
        // The coroutine runs on the main looper, so nothing happens until it is idled.
        idleMain()
        return vm.errorEvent.value to vm.finallyEvent.value
    }

    @Test fun requestWrapperMapsErrorsAndAlwaysEndsLoading() {
        val (e401, f401) = run { throw http(401) }
        assertTrue(e401 is BaseRepository.TokenInvalidException)
        assertEquals(200, f401)
        assertTrue(run { throw http(504) }.first is BaseRepository.ServerException)
        // The body's "code" field ends up as errorCode on the exception.
        val other = run { throw http(400, """{"code":"1001","msg":"bad","success":false}""") }.first as BaseRepository.HttpErrException
        assertEquals("1001", other.errorCode)
        // Response.error builds its own request for localhost, and the exception carries that
        // request's URL.
        assertTrue(other.url.startsWith("http://localhost"))
        // success: no error, loading still ends
        val ok = run { }
        assertEquals(null, ok.first)
        assertEquals(200, ok.second)
    }

    @Test fun requestWrapperReportsNoNetworkAs499() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network is how the wrapper detects being offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        val (e, f) = run { }
        val err = e as BaseRepository.HttpErrException
        assertEquals("499", err.errorCode)
        // With no network, the reported URL is the path passed to launchUI, not a full address.
        assertEquals("api/x", err.url)
        assertEquals(200, f)
    }

    @Test fun requestWrapperTimesOutAfter20Seconds() {
        val vm = BaseViewModel()
        vm.launchUI("api/slow") { delay(60_000) }
        idleMain()
        // After 19 s the request is still pending, so no error has been set yet.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(19))
        assertEquals(null, vm.errorEvent.value)
        // Another 2 s brings the total to 21 s, past the 20 s limit, so the timeout exception is
        // delivered.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(vm.errorEvent.value is TimeoutCancellationException)
        assertEquals(200, vm.finallyEvent.value)
    }

    @Test fun requestWrapperErrorsReachTheScreen() {
        val a = org.robolectric.Robolectric.buildActivity(ShellVmActivity::class.java).setup().get()
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        a.viewModel.launchUI("api/y") { }
        idleMain()
        assertTrue(a.errors.single().startsWith("499:"))
        // onReady is called once, after the failed request.
        assertEquals(1, a.readyCount)
    }
}
