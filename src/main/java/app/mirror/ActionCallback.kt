package app.mirror

/** A callback run with nothing to pass: the device-ready callbacks of CastManager, a dialog's OK action. */
typealias ActionCallback = () -> Unit
