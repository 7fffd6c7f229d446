package app.events

/** Posted on the EventBus when the TV the app talks to is connected, changed or lost. */
class DeviceChangedEvent
