package keys

/** How a key is sent: held down, released, or pressed once. */
enum class KeyEventType {
    KEY_DOWN,
    KEY_UP,
    KEY_PRESS
}
