/*
 * Runs services built by ServiceFactory against a MockWebServer and checks how the BaseRepository
 * helpers turn responses into Either values. Bodies become Right, error JSON becomes Left
 * failures, and an empty 200 or a 5xx becomes serverError. The tests also cover retries, I/O
 * failures turned into typed server errors and passed to postProcessError, null fields controlled
 * by AcceptNullParams, per-call timeouts through TIMEOUT_HEADER, and dates parsed into Calendar.
 * Each test enqueues responses in the order its calls consume them, and tearDown shuts the server.
 */
package com.callaria.networking

import com.callaria.networking.core.Either
import com.callaria.networking.core.ErrorBody
import com.callaria.networking.core.FailureType
import com.callaria.networking.core.ServerErrorType
import com.callaria.networking.gateway.GatewayBaseRepository
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

class NetworkingTest {
    data class Item(val name: String?, val count: Int?)
    data class Dated(val at: Calendar?)

    interface Api {
        @GET("item") fun item(): Call<Item>
        @GET("item") fun dated(): Call<Dated>
        @GET("slow") fun slow(@Header(TIMEOUT_HEADER) seconds: String): Call<ResponseBody>
        @POST("item") fun post(@Body item: Item): Call<Void>
        @AcceptNullParams @POST("item") fun postWithNulls(@Body item: Item): Call<Void>
    }

    private val server = MockWebServer()
    /**
     * Built lazily, on first use of api.
     */
    private val api by lazy { ServiceFactory().create(Api::class.java, server.url("/").toString()) }
    private val processedErrors = mutableListOf<IOException>()
    /**
     * Records every IOException handed to postProcessError, so tests can count them.
     */
    private val repository = object : BaseRepository() {
        override fun postProcessError(exception: IOException) { processedErrors += exception }
    }

    @After fun tearDown() = server.shutdown()

    /**
     * Enqueues one response with the given code and a body that defaults to empty.
     */
    private fun respond(code: Int, body: String = "") = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    @Test fun serviceFactoryServiceCallsTheServer() {
        respond(200, """{"name":"a","count":1}""")
        assertEquals(Item("a", 1), api.item().execute().body())
        assertEquals("/item", server.takeRequest().path)
    }

    @Test fun repositoryHelpersMapBodiesErrorsAndFailures() {
        respond(200, """{"name":"a","count":1}""")
        assertEquals(Either.Right(Item("a", 1)), repository.makeRequest(api.item()))
        respond(422, """{"errors":[{"code":"E1","detail":"bad","error_description":"why"}]}""")
        // Each entry of the errors array becomes an ErrorBody carrying code, detail, description
        // and the HTTP code 422.
        assertEquals(Either.Left(FailureType.Errors(listOf(ErrorBody("E1", "bad", "why", 422)))), repository.makeRequest(api.item()))
        respond(500)
        assertEquals(repository.serverError, repository.makeRequest(api.item()))
        respond(200)
        // A 200 with an empty body is treated the same as a 500.
        assertEquals(repository.serverError, repository.makeRequest(api.item()))
        respond(204)
        // makeOptionalBodyRequest accepts a 204 with no body as Right(null).
        assertEquals(Either.Right(null), repository.makeOptionalBodyRequest(api.item()))
        respond(304)
        // The lambda receives the raw response, so the 304 code comes back as a Right value.
        assertEquals(Either.Right(304), repository.makeFailureHandlingRequest(api.item()) { it.code() })
        respond(404, "{}")
        assertEquals(Either.Right(404), repository.makeRequest(api.item()) { it.code() })
        respond(400, """{"message":"denied","status":400}""")
        val gateway = object : GatewayBaseRepository() {}
        // The gateway repository reads the message and status format as a single Error whose code
        // is the status as text.
        assertEquals(Either.Left(FailureType.Error(ErrorBody("400", "denied", httpCode = 400))), gateway.makeRequest(api.item()))
    }

    @Test fun requestRetriesUntilSuccess() {
        respond(500)
        respond(503)
        respond(200, """{"name":"b","count":2}""")
        // retries = 2 allows three attempts: 500, 503, then the 200 whose body is returned.
        assertEquals(Either.Right(Item("b", 2)), repository.makeRequest(api.item(), retries = 2))
        assertEquals(3, server.requestCount)
    }

    @Test fun ioFailuresBecomeServerErrorsOfTheirType() {
        val offline = ServiceFactory().create(Api::class.java, "http://127.0.0.1:1/")
        // Port 1 on the local host is expected to refuse connections, which must map to NO_NETWORK
        // and one call to postProcessError.
        assertEquals(Either.Left(FailureType.ServerError(ServerErrorType.NO_NETWORK)), repository.makeRequest(offline.item()))
        assertEquals(1, processedErrors.size)
        // execute wraps the failing call and is expected to give the default ServerError.
        assertEquals(Either.Left(FailureType.ServerError()), runBlocking { repository.execute { offline.item().execute() } })
    }

    @Test fun nullsAreLeftOutUnlessTheCallAcceptsThem() {
        respond(200)
        respond(200)
        api.post(Item(null, 1)).execute()
        api.postWithNulls(Item(null, 1)).execute()
        // The plain call drops the null name; the call marked AcceptNullParams writes it as null.
        assertEquals("""{"count":1}""", server.takeRequest().body.readUtf8())
        assertEquals("""{"name":null,"count":1}""", server.takeRequest().body.readUtf8())
    }

    @Test fun customTimeoutHeaderSetsTheTimeoutAndStaysHere() {
        // The body arrives after 3 s, but the header asks for 1 s, so reading it must time out.
        server.enqueue(MockResponse().setBody("late").setBodyDelay(3, TimeUnit.SECONDS))
        val failure = runCatching { api.slow("1").execute().body()!!.string() }.exceptionOrNull()
        assertEquals(SocketTimeoutException::class.java, failure?.javaClass)
        // The header is consumed locally and never reaches the server.
        assertNull(server.takeRequest().getHeader(TIMEOUT_HEADER))
    }

    @Test fun responseDatesBecomeCalendars() {
        // The device zone is restored in finally, so a failure here cannot change the zone for
        // other tests.
        val deviceZone = TimeZone.getDefault()
        // 02:30 does not exist on New York's clocks that day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        respond(200, """{"at":"2024-03-10T02:30:09"}""")
        val at = try { api.dated().execute().body()!!.at!! } finally { TimeZone.setDefault(deviceZone) }
        assertEquals(listOf(2024, Calendar.MARCH, 10, 2, 30, 9), listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND).map(at::get))
        assertEquals(1_710_037_809_000L, at.timeInMillis)
        respond(200, """{"at":"not a date"}""")
        // A value that cannot be parsed leaves the field null instead of failing the call.
        assertNull(api.dated().execute().body()!!.at)
    }
}
