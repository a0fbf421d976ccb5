package com.common.daoliang.common

/** Panel event on EventBus: 1 = a download ended, refresh the list. */
class DLEvent(val what: Int)
