package com.base.util

/** The test-environment flag: test packages talk to the test endpoints. */
object EnvUtil {
    @JvmStatic
    var packageTest = false

    fun isPackageTest() = packageTest
}
