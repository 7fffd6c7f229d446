package app.cast

/** What the mirror view model casts: the phone's screen. */
enum class MirrorMode {
    MIRROR
}
