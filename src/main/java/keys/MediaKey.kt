package keys

/** Fire TV remote keys, each with the action name that the TV's remote service takes. */
enum class MediaKey(val value: String) {
    UP("dpad_up"),
    DOWN("dpad_down"),
    LEFT("dpad_left"),
    RIGHT("dpad_right"),
    SELECT("select"),
    BACK("back"),
    MENU("menu"),
    HOME("home"),
    BACKSPACE("backspace"),
    KEYBOARD("keyboard"),
    VOICE("voice"),
    SLEEP("sleep"),
    SETTINGS("settings"),
    MUTE("mute"),
    VOLUME_UP("volume_up"),
    VOLUME_DOWN("volume_down"),
    MEDIA_PLAY_PAUSE("play"),
    MEDIA_REWIND("rewind"),
    MEDIA_FAST_FORWARD("fast_forward")
}
