/*
 * Exposes the repository's suspending sync as one callable object, invoked like a function.
 */
package app.tvremote.sync

import data.SyncRepository

class RefreshCoroutine(
    private val repository: SyncRepository
) {
    suspend operator fun invoke() {
        repository.sync()
    }
}
