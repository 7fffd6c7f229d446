package extensions

/** Whether the text contains the given name, ignoring case; a null text matches nothing. */
fun String?.isMatch(name: String): Boolean = this != null && this.contains(name, ignoreCase = true)
