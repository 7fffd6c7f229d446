package app.service

/**
 * The mirror service's state: [active] while it runs (it then needs the screen-capture permission once), [ready]
 * once the screen is being captured and can be streamed.
 */
data class ServiceMessage(val active: Boolean, val ready: Boolean)
