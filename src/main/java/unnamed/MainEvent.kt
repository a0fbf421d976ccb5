package unnamed

/** What the game page tells MainActivity: 1 = the game has loaded, 3 = show the start view and ad again. */
class MainEvent(val what: Int, val data: Any? = null)

/** The same event, as the bridge posts it. */
typealias WebEvent = MainEvent
