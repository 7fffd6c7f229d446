/*
 * Types a string on the device one character at a time, 100 ms apart, through
 * GarraliaSession.sendKeyPress.
 */
package app.garralia.pairing

import app.util.combiningDiacriticalMarksRegex
import java.text.Normalizer
import kotlinx.coroutines.delay

class TextTypingSender(private val source: String) {

    suspend fun send() {
        val normalized = Normalizer.normalize(source, Normalizer.Form.NFD)
        // NFD splits accented letters, e.g. "é" into "e" plus a combining mark, so the regex can
        // drop the mark and "e" is sent.
        val clean = combiningDiacriticalMarksRegex.replace(normalized, "")
        for (code in clean) {
            GarraliaSession.sendKeyPress(ArrayList<Int>().apply {
                add(0)
                add(code.code)
            })
            delay(100)
        }
    }
}
