/*
 * Holds fifteen mutable Long fields in one process-wide object, each starting at zero; nothing
 * here persists or synchronizes them.
 */
package unnamed

/** 全局 long 值存储 */
object LongStore {

    var storedValue5: Long = 0

    var storedValue6: Long = 0

    var storedValue3: Long = 0

    var storedValue1: Long = 0
    var storedValue2: Long = 0

    var storedValue4: Long = 0

    var storedValue7: Long = 0

    var storedValue8: Long = 0

    var storedValue14: Long = 0

    var storedValue9: Long = 0

    var storedValue11: Long = 0

    var storedValue12: Long = 0

    var storedValue10: Long = 0

    var storedValue13: Long = 0

    var storedValue15: Long = 0
}
