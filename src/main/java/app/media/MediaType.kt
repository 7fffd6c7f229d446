package app.media

/**
 * Kind of a cast item; the media server and the cast calls pick the MIME type from it.
 */
enum class MediaType {
    IMAGE,
    VIDEO,
    AUDIO
}
