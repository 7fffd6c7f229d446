package keys

/** How a key is sent: held down, released, or pressed once. */
enum class KeyEventType(val value: String) {
    KEY_DOWN("keyDown"),
    KEY_UP("keyUp"),
    KEY_PRESS("keyPress")
}
