/*
 * Starts the last played item when an alarm fires, then logs an ALARM event with the station title
 * and the hour:minute time.
 */
package app.playback.service

import android.os.Bundle
import app.coroutines.PlayerManager
import com.garlano.mytunerlib.MyTunerApp
import java.util.Calendar

internal suspend fun processPlayAlarm(service: MediaService) {
    val radio = service.loadLastPlayable()
    // Nothing plays without a loaded item and a presenter.
    if (radio == null || service.mPresenter == null) return
    PlayerManager.instance?.currentItem?.postValue(radio)
    service.playItem(radio)
    val calendar = Calendar.getInstance()
    val params = Bundle()
    params.putString("STATION", radio.title)
    params.putString("TIME", "${calendar.get(Calendar.HOUR_OF_DAY)}:${calendar.get(Calendar.MINUTE)}")
    MyTunerApp.logEvent("ALARM", params)
}
