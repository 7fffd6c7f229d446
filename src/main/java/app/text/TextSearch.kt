package app.text

/** Whether s contains sub. */
fun containsText(s: String, sub: String): Boolean = s.contains(sub)
