package app.media

/** How the phone's screen or media reaches the TV: straight to the TV's own player, through the web, or Miracast. */
enum class ConnectionMode {
    DIRECT,
    WEB,
    MIRACAST
}
