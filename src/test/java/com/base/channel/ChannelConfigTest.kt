/*
 * Checks that values given to ChannelConfig's builder setters are read back through
 * ChannelConfig's properties and ExternalIdHolder. Also checks that the auto-start callback
 * receives the argument passed to outSideAutoStartRun.
 */
package com.base.channel

import org.junit.Assert.assertEquals
import org.junit.Test

class ChannelConfigTest {
    @Test
    fun builderSettersAreSeenByLaterReaders() {
        var started = ""
        ChannelConfig.builder.setAppName("游戏").setAdId("1").setPageSize(-1).setRetryCount(3)
            .setQqAppKey("qq").setUmengAppKey("um").setTargetClass(String::class.java)
            .setExternalId("ext-1").setAutoStartCallback { started = it }
        assertEquals("游戏", ChannelConfig.appName)
        assertEquals("1", ChannelConfig.adId)
        assertEquals(-1, ChannelConfig.pageSize)
        assertEquals(3, ChannelConfig.retryCount)
        // The QQ key is read back as pushToken and the Umeng key as sdkToken.
        assertEquals("qq", ChannelConfig.pushToken)
        assertEquals("um", ChannelConfig.sdkToken)
        assertEquals(String::class.java, ChannelConfig.targetClass)
        assertEquals("ext-1", ExternalIdHolder.id)
        ChannelConfig.outSideAutoStartRun("auto")
        assertEquals("auto", started)
    }
}
