package appevents

/** Posted on the EventBus once fetched remote config values are applied (ListenerDispatcher). */
class ConfigUpdatedEvent
