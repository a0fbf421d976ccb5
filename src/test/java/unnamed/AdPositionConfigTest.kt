/*
 * Checks that getAdPosition takes a position from the JSON set last, and the given default when
 * the key is missing or its value is empty.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test

class AdPositionConfigTest {
    @Test
    fun positionComesFromTheConfigElseTheDefault() {
        AdPositionConfig.setCurrentPositionJson("{}")
        assertEquals("20002", AdPositionConfig.getAdPosition("splash", AdPositionConfig.positionCodeTwo))
        AdPositionConfig.setCurrentPositionJson("""{"splash":"10001","video":""}""")
        assertEquals("10001", AdPositionConfig.getAdPosition("splash", "20002"))
        assertEquals("20019", AdPositionConfig.getAdPosition("video", "20019"))
        assertEquals("20020", AdPositionConfig.getAdPosition("feed", "20020"))
    }
}
