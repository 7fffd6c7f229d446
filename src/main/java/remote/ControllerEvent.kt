package remote

/** Posted on the EventBus when a TV client's app list has changed; the apps screen builds its list again. */
class ControllerEvent
