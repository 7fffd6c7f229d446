/*
 * Wraps the platform MeasurementManager in suspend functions for coroutine callers. Each working
 * call opens a cancellable suspension and hands the manager a DirectExecutor(0) and a
 * ResultCallback built around the continuation. It returns once that continuation is resumed. The
 * class is abstract and every member is open, so a subclass can replace any call while reusing
 * measurementManager.
 */
package app.adservices

import android.adservices.measurement.MeasurementManager
import android.net.Uri
import android.view.InputEvent
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import outcome.ResultCallback

abstract class AdMeasurementClient(
    val measurementManager: MeasurementManager,
) {
    open suspend fun deleteRegistrations(request: DeletionRequest) {
        suspendCancellableCoroutine<Unit> {
            val manager = measurementManager
            // No usable request here; this always fails
            throw NullPointerException()
        }
    }

    /**
     * Suspends until the continuation held by ResultCallback is resumed, then returns the Int it
     * carries unchanged; what each number means comes from the platform's status values.
     */
    open suspend fun getApiStatus(): Int = suspendCancellableCoroutine { continuation ->
        measurementManager.getMeasurementApiStatus(
            DirectExecutor(0),
            ResultCallback(continuation),
        )
    }

    open suspend fun insertRequest(
        request: InsertRequest,
    ) {
        coroutineScope {
            val manager = measurementManager
            // No usable request here; this always fails
            throw NullPointerException()
        }
    }

    open suspend fun registerSource(
        registrationUri: Uri,
        inputEvent: InputEvent?,
    ) {
        // The result type is Any? and the value is thrown away, so callers see only completion or
        // an exception; a null inputEvent is passed straight through to the manager.
        suspendCancellableCoroutine<Any?> { continuation ->
            measurementManager.registerSource(
                registrationUri,
                inputEvent,
                DirectExecutor(0),
                ResultCallback(continuation),
            )
        }
    }

    open suspend fun registerTrigger(
        triggerUri: Uri,
    ) {
        // Same pattern as registerSource but with no input event; the call returns only after the
        // callback resumes the continuation.
        suspendCancellableCoroutine<Any?> { continuation ->
            measurementManager.registerTrigger(
                triggerUri,
                DirectExecutor(0),
                ResultCallback(continuation),
            )
        }
    }

    open suspend fun registerWebSource(request: WebSourceRequest) {
        suspendCancellableCoroutine<Unit> {
            val manager = measurementManager
            // No usable request here; this always fails
            throw NullPointerException()
        }
    }

    open suspend fun registerWebTrigger(
        request: WebTriggerRequest,
    ) {
        suspendCancellableCoroutine<Unit> {
            val manager = measurementManager
            // No usable request here; this always fails
            throw NullPointerException()
        }
    }
}
