package app.remote.model

/** How the remote screen takes input: the arrow pad, the touch pad or the number pad (stored as 0, 1, 2). */
enum class ControlType {
    ARROW,
    TOUCHPAD,
    KEYPAD
}
