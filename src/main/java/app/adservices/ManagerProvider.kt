/*
 * Maps an integer kind to a client built from a system manager for the context stored at
 * construction.
 */
package app.adservices

import android.adservices.measurement.MeasurementManager
import android.adservices.topics.TopicsManager
import android.content.Context
import kotlin.jvm.internal.Lambda
import topics.TopicsClientImpl

/** Builds the ad-services client chosen by [kind] for the stored context. */
class ManagerProvider(
    val context: Context,
    val kind: Int,
) : Lambda<Any>(1), (Context) -> Any {
    /**
     * Uses the stored context, not the argument; 0 builds the measurement client, 1 builds
     * TopicsClientImpl with 0, and any other kind builds it with 1.
     */
    override fun invoke(it: Context): Any = when (kind) {
        0 -> AdMeasurementClientImpl(MeasurementManager.get(context))
        1 -> TopicsClientImpl(TopicsManager.get(context), 0)
        else -> TopicsClientImpl(TopicsManager.get(context), 1)
    }
}
