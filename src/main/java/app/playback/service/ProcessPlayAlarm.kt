package app.playback.service

import android.os.Bundle
import android.util.Log
import app.coroutines.PlayerManager
import com.garlano.mytunerlib.MyTunerApp
import java.util.Calendar

internal suspend fun MediaService.processPlayAlarm(stationId: String) {

    // parseLong throws NumberFormatException if stationId is not a decimal long, and nothing here
    // catches it.
    val alarmRadio = mMainRepo.requestRadio(java.lang.Long.parseLong(stationId))

    Log.e("ALARM", "processing for $alarmRadio")

    PlayerManager.instance?.currentItem?.postValue(alarmRadio)
    alarmRadio?.let { playItem(it) }

    alarmRadio?.let { radio ->
        MyTunerApp.logEvent("ALARM", Bundle().apply {
            putString("STATION", radio.title)
            val calendar = Calendar.getInstance()
            // Minutes are not zero-padded, so 7:05 is logged as "7:5".
            putString("TIME", "${calendar.get(Calendar.HOUR_OF_DAY)}:${calendar.get(Calendar.MINUTE)}")
        })
    }
}
