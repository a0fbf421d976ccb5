package unnamed

/** Times of the launch steps, in ms: the launch, the audit filter and the attribution (channel) step. */
object LaunchTimeRecorder {
    var startTime = 0L
    var auditStartTime = 0L
    var auditEndTime = 0L
    var attributionStartTime = 0L
    var attributionEndTime = 0L
}
