/*
 * Types text one character at a time, picking the socket or HTTP path again for each character.
 */
package app.remote.control

import app.util.combiningDiacriticalMarksRegex

suspend fun typeTextJob(text: String) {
    // Decompose accented characters and strip the combining marks before typing
    val normalized = java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFD)
    val tmp = normalized.replace(combiningDiacriticalMarksRegex, "")
    for (char in tmp) {
        val connection = RemoteController.connection
        if (connection == null || !connection.isConnected) {
            RemoteController.client?.send("Lit_" + char)
        } else {
            connection.sendCommand("Lit_" + char)
        }
        // Characters are spaced 100 ms apart, so a 10-character string takes about a second.
        kotlinx.coroutines.delay(100)
    }
}
