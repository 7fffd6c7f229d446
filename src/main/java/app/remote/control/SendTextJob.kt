/*
 * Sends text as one Lit_-prefixed HTTP command, if a client exists.
 */
package app.remote.control

suspend fun sendTextJob(text: String) {
    RemoteController.client?.send("Lit_" + text)
}
