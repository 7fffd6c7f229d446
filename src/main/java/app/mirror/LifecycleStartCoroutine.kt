/*
 * Ties collection of the service's message flow to an activity's lifecycle and hands each message
 * to a ServiceMessageCollector of kind 1; start() suspends until the lifecycle is destroyed and
 * builds a new collector on each restart.
 */
package app.mirror

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import solmenia.app.tvremote.service.AppService

class LifecycleStartCoroutine(
    private val activity: BaseAppActivity,
) {

    suspend fun start() {
        val lifecycle = activity.lifecycle
        // Collects service messages only while the activity is at least started
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            val svcFlow = AppService.messageFlow
            val realSvcFlow = svcFlow.flow
            val svcCollector = ServiceMessageCollector(activity, 1)
            realSvcFlow.collect(svcCollector)
        }
    }
}
