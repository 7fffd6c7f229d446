/*
 * Routes a failed call to the registered exception handler whose class is nearest to the thrown
 * error's class, and answers an Expect header on requests that carry a body. handleCallFailure
 * uses an attribute key as a once-only marker, so each call is handled at most once, and it
 * rethrows when no handler matches. handleExpectContinue either renders an ExpectationFailed
 * status through the response pipeline or builds a 100 Continue status line and passes the packet
 * through the channel cast to D_2.
 */
package app.http.server

import application.ApplicationCall
import attributes.AttributeKey
import failures.LOGGER
import http.ProtocolVersion
import http.StatusCode
import io.ktor.utils.io.D_2
import io.ktor.utils.io.L_2
import jobs.checkActive
import origin.connectionInfo
import packet.PacketBuilder
import protocol.parseProtocolVersion
import sending.setResponseType
import util.toLogString
import util.typeInfoOf
import util.writeText
import kotlin.reflect.KClass
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

public object ExpectContinueHandler {

    internal suspend fun handleCallFailure(
        key: AttributeKey<Unit>,
        handlers: HashMap<KClass<*>, suspend (ApplicationCall, Throwable) -> Unit>,
        call: ApplicationCall,
        cause: Throwable,
    ) {
        // The key is present once a handler has been chosen for this call, so a second failure on
        // the same call returns here without handling or rethrowing.
        if (call.attributes.asMap().containsKey(key)) {
            return
        }

        LOGGER.trace("Call ${call.request.toLogString()} failed with cause $cause")

        // Keeps every registered class that the cause is an instance of, so a handler registered
        // for a superclass also matches.
        val superTypeInfos = handlers.keys.filter { it.java.isInstance(cause) }

        val exceptionHandler = when {
            superTypeInfos.isEmpty() -> {
                null
            }
            superTypeInfos.size == 1 -> {
                val typeInfo = superTypeInfos.single()
                handlers[typeInfo]
            }
            else -> {
                // Pick the handler whose exception class is nearest to the cause's class
                val initial = superTypeInfos[0]
                // Keeps the candidate with the smallest superclass distance, and a tie keeps the
                // earlier one. Example: for C extends B extends A with handlers for A and B, A
                // gives distance 2 and B gives 1, so B's handler is picked.
                val (closestTypeInfo, _) =
                    superTypeInfos
                        .subList(1, superTypeInfos.size)
                        .foldIndexed(
                            initial to cause.javaClass.distance(initial.java),
                        ) { _, acc, typeInfo ->
                            val distance = cause.javaClass.distance(typeInfo.java)
                            if (acc.second > distance) typeInfo to distance else acc
                        }
                handlers[closestTypeInfo]
            }
        }

        if (exceptionHandler == null) {
            LOGGER.trace("No handler found for exception: $cause for call ${call.request.toLogString()}")
            // With no match, the original throwable propagates to the caller unchanged.
            throw cause
        }

        // The call is marked before the handler runs, so any later handleCallFailure for the same
        // call returns at the key check.
        call.attributes.put(key, Unit)
        checkActive(call.callContext)
        exceptionHandler(call, cause)
    }

    // Number of superclass steps from this class up to the target class
    private fun Class<*>.distance(target: Class<*>): Int {
        var current: Class<*> = this
        var distance = 0
        // Walks up through superclasses only. The target must be this class or one of its
        // superclasses, and equal classes give 0.
        while (current != target) {
            current = current.superclass
            distance++
        }
        return distance
    }

    @OptIn(ExperimentalStdlibApi::class)
    public suspend fun handleExpectContinue(
        context: ServerCall,
        scope: RequestScope,
        channel: L_2,
    ) {
        val response = context.response
        val request = context.request
        val headers = request.headers
        val version = parseProtocolVersion(request.connectionInfo().version)

        val expectHeader = headers.get("Expect")?.lowercase()
        val contentLength = headers.get("Content-Length")?.toLong()
        val transferEncoding = headers.get("Transfer-Encoding")

        // Any Transfer-Encoding value counts as a body, while a Content-Length of 0 does not.
        val hasBody = transferEncoding != null || (contentLength != null && contentLength > 0)

        // A request with no Expect header, an HTTP/1.0 request or a request without a body leaves
        // the exchange untouched.
        if (expectHeader == null || version == ProtocolVersion.HTTP_1_0 || !hasBody) {
            return
        }

        // The header was lowercased, so the match ignores case. Any other expectation gets 417
        // Expectation Failed.
        if (expectHeader != "100-continue") {
            val responseMessage: Any = StatusCode.ExpectationFailed
            // The value is a StatusCode, so this check always passes and the response type is set
            // to StatusCode before the pipeline renders it.
            if (responseMessage !is ByteArray) {
                val type = typeOf<StatusCode>()
                response.setResponseType(typeInfoOf(StatusCode::class, type, type.javaType))
            }
            response.pipeline.execute(context, responseMessage)
        } else {
            val builder = PacketBuilder()
            // The builder is closed here only when writing or building throws. On success, the
            // built packet goes to the channel.
            val responsePacket = try {
                builder.writeText("HTTP/1.1 100 Continue\r\n")
                builder.build()
            } catch (e: Throwable) {
                builder.close()
                throw e
            }
            (channel as D_2).D0(responsePacket)
            (channel as D_2).u(1)
        }
    }
}
