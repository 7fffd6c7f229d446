/*
 * Runs a suspending block as a task whose deadline is delayMillis after the moment it is
 * scheduled, keeping every task in one shared lock-free list. schedule adds the task and then
 * sweeps the list with runExpiredTasks, which expires tasks from the head whose deadline has
 * passed, or every task once the queue is closed. cancel closes the queue and sweeps. Deadlines
 * are acted on only when schedule, processQueue or cancel runs a sweep.
 */
package app.syrato

import io.ktor.util.internal.LockFreeLinkedListHead
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Each deadline is delayMillis plus the scheduling time: a delay of 500 at time 1000 gives a
 * deadline of 1500.
 */
class TimedTaskQueue(val delayMillis: Long) {
    /**
     * Deadlines and sweeps both read time here, so both are measured on the same clock.
     */
    val clock: () -> Long = TimeMillisSource
    val queue = LockFreeLinkedListHead()

    /**
     * Volatile so that a cancel on one thread is seen by schedule on another, which checks this
     * flag both before and after adding its task.
     */
    @Volatile
    private var isClosed: Boolean = false

    companion object {
        // Expires every task whose deadline has passed, or all tasks once the queue is closed
        fun runExpiredTasks(
            now: Long,
            queue: LockFreeLinkedListHead,
            isClosed: Boolean
        ) {
            while (true) {
                val current = queue.e() as? DelayedTask ?: break

                val delayedTask = current
                val continuation = delayedTask.continuation

                // With now at 1200, a head task due at 1500 ends the sweep while the queue is
                // open; once it is closed, the deadline is ignored.
                if (!isClosed && delayedTask.deadline > now) {
                    break
                }

                if (!delayedTask.g() &&
                    continuation.job.isActive &&
                    delayedTask.i()
                ) {
                    continuation.expire(null)
                }
            }
        }
    }

    fun cancel() {
        isClosed = true
        processQueue()
    }

    fun processQueue() {
        runExpiredTasks(clock(), queue, isClosed)
    }

    suspend fun <T> schedule(block: suspend CoroutineScope.() -> T): T {
        val context: CoroutineContext = coroutineContext
        val job = context[Job]

        // A caller whose job is already cancelled gets its cancellation exception before anything
        // is queued.
        if (job?.isActive == false && context[Job]?.isCancelled == true) {
            throw context[Job]!!.getCancellationException()
        }

        return suspendCoroutineUninterceptedOrReturn { rawContinuation ->
            val intercepted = rawContinuation.intercepted()
            val coroutine = TaskContinuation(intercepted, intercepted.context)
            val now = clock()

            val task = run {
                val queue = queue
                if (isClosed) throw CancellationException("Queue is cancelled")

                val task = DelayedTask(delayMillis + now, coroutine)
                queue.a(task)

                // Sweeping right after adding lets each schedule call expire overdue tasks that
                // were queued earlier.
                runExpiredTasks(now, queue, isClosed)

                // Checked again because cancel may have closed the queue while the task was being
                // added; the new task is then expired and the call fails.
                if (isClosed) {
                    coroutine.expire(null)
                    throw CancellationException("Queue is cancelled")
                }

                coroutine.job.invokeOnCompletion { task.i() }

                task
            }

            val result: Any? = try {
                if (coroutine.job.isCancelled) {
                    throw coroutine.job.getCancellationException()
                }

                // The task continuation serves as both the block's receiver and its completion;
                // the call returns either a value or COROUTINE_SUSPENDED.
                block.startCoroutineUninterceptedOrReturn(coroutine, coroutine)
            } catch (th: Throwable) {
                // Only rethrow if the task was not already expired
                if (coroutine.tryComplete()) {
                    task.i()
                    throw th
                }
                COROUTINE_SUSPENDED
            }

            // A block that finished without suspending is completed here.
            if (result !== COROUTINE_SUSPENDED && coroutine.tryComplete()) {
                task.i()
            }

            result
        }
    }
}
