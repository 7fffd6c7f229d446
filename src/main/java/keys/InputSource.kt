package keys

/** Roku remote keys, each with the key name that the TV's ECP interface takes. */
enum class InputSource(val code: String) {
    UP("Up"),
    DOWN("Down"),
    LEFT("Left"),
    RIGHT("Right"),
    SELECT("Select"),
    BACK("Back"),
    BACKSPACE("Backspace"),
    INFO("Info"),
    REV("Rev"),
    FWD("Fwd"),
    VOLUME_UP("VolumeUp"),
    VOLUME_DOWN("VolumeDown"),
    POWER_OFF("PowerOff"),
    INPUTTUNER("InputTuner"),
    INPUTHDMI1("InputHDMI1"),
    INPUTHDMI2("InputHDMI2"),
    INPUTHDMI3("InputHDMI3"),
    INPUTHDMI4("InputHDMI4"),
    INPUTAV1("InputAV1"),
    HOME("Home"),
    PLAY("Play"),
    VOLUME_MUTE("VolumeMute"),
    INTANT_REPLAY("InstantReplay"),
    // The keyboard and voice buttons are not sent: MainActivity opens the keyboard screen or the speech input.
    KEYBOARD("Search"),
    VOICE("Search")
}
