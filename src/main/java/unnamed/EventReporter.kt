package unnamed

import com.common.game.common.SensorsTrackUtils
import org.json.JSONObject

object EventReporter {
    fun report(name: String, properties: JSONObject) = SensorsTrackUtils.track(name, properties)
}

object StatisticsHelper {
    /** Records an ad position's event (for example the splash ad, 20019 for a new user, else 20020). */
    fun onEvent(id: String) = SensorsTrackUtils.track("ad_event", JSONObject().put("ad_id", id))
}
