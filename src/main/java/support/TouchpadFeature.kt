package support

/** The touch pad, a premium feature when remote config requires the upgrade. */
object TouchpadFeature
