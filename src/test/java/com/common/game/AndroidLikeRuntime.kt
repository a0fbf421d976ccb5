package com.common.game

import org.junit.runner.notification.RunListener

/**
 * Surefire listener: gives the test JVM a default uncaught-exception handler, as Android's runtime
 * always has. Without one, the analytics SDK's crash handler ends the whole JVM (System.exit(10))
 * when any background thread throws; with it, the exception is printed and the run goes on.
 */
class AndroidLikeRuntime : RunListener() {
    init {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                System.err.println("Uncaught in ${thread.name}")
                e.printStackTrace()
            }
        }
    }
}
