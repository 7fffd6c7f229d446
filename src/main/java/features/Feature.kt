package features

/** Premium features that the upgrade screen is offered for (MainActivity.openFeature). */
enum class Feature {
    VOICE_RECOGNIZE
}
