package app.events

/** Posted on the EventBus when the Samsung remote channel is closed on disconnect. */
class ConnectionClosedEvent
