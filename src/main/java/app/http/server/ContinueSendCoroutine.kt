package app.http.server

import pipeline.Pipeline

internal object ContinueSendCoroutine {

    /**
     * Executes the pipeline for the given context with a Unit subject
     */
    suspend operator fun invoke(sink: Pipeline, value: Any?) {
        // value is passed as the pipeline context, even when it is null.
        sink.execute(value, Unit)
    }

}
