/*
 * Sends statistic entries through coroutines. In its full constructor it also builds a Statistics
 * object seeded with per-second records, on which a timer task started at construction works.
 * Fields are typed Any and cast where used, so each method relies on the constructor having stored
 * the expected type.
 */
package app.tvremote.support

import solmenia.app.tvremote.service.AppService
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.ServiceHelper
import model.Statistics
import statistic.SendStatisticTask
import statistic.SendTimerTask
import statistic.StatisticCallback
import statistic.StatisticEntry
import stats.StatisticRecord
import timing.Timer
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

class StatisticsClient {
    var retryCount = 0
    val taskScope: Any
    var serviceHelper: Any? = null
    var timer: Any? = null
    var channel: Any? = null
    var events: Any? = null
    var statistics: Any? = null
    var pendingResult: Any? = null

    constructor(taskRunner: w7.d_2) {
        taskScope = taskRunner
        pendingResult = ConnectionListener.NO_OP
        timer = PushHandler.DEFAULT
    }

    constructor(
        service: AppService, retryCount: Int, scheduler: CoroutineScope, channel: a7.I_2
    ) {
        this.retryCount = retryCount
        this.taskScope = scheduler
        this.channel = channel
        this.events = a7.N_2.b(0, 64, 5)
        this.serviceHelper = ServiceHelper(service, 14)
        val callback = StatisticCallback(this, 0)
        val st = Statistics()
        st.callback = callback
        st.entries = ConcurrentHashMap<Any, Any>()
        st.records = LinkedList<Any>()
        st.scope = CoroutineScope(X6.y_2.c() + Dispatchers.Default)
        // seed one empty record per second for the last 30 seconds
        val startTime = System.currentTimeMillis() - 30000
        // Indices 0 to 31 inclusive add 32 records. With now at 100000 ms, they are stamped 70000,
        // 71000 and so on up to 101000, one second past now, each with 0L.
        for (index in 0..31) {
            (st.records as LinkedList<Any>).addLast(StatisticRecord(index * 1000 + startTime, 0L))
        }
        (st.scope as CoroutineScope).launch(
            CoroutineName("ClientStatistic.SendStatistic timer"),
            block = SendTimerTask(st, null)
        )
        statistics = st
        this.pendingResult = AtomicReference<Any?>(null)
    }

    fun submit(entry: StatisticEntry) {
        (taskScope as CoroutineScope).launch(block = SendStatisticTask(this, entry, null))
    }

    /**
     * With a timer set, the deferred is stored in pendingResult, the timer gets one onTick(0, 250)
     * call and is then cleared, and the deferred is returned incomplete. A second flush finds no
     * timer and returns an already completed deferred.
     */
    fun flush(): CompletableDeferred<Unit> {
        val deferred = CompletableDeferred<Unit>()
        val currentTimer = timer as Timer?
        if (currentTimer != null) {
            (pendingResult as AtomicReference<Any?>).set(deferred)
            currentTimer.onTick(0L, 250L)
            timer = null
            return deferred
        }
        deferred.complete(Unit)
        return deferred
    }


}
