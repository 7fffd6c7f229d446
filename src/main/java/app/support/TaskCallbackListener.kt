package app.support

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task

/** Told how the in-app review flow ended: a failure (kind 2) is printed, a finished flow (kind 3) counted. */
class TaskCallbackListener(@JvmField val kind: Int) : OnFailureListener, OnCompleteListener<Void> {

    override fun onFailure(e: Exception) {
        e.printStackTrace()
    }

    override fun onComplete(task: Task<Void>) {
        AppDialogs.reviewShownCount += 1
    }
}
