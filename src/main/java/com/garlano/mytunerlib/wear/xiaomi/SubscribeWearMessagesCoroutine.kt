package com.garlano.mytunerlib.wear.xiaomi

import app.playback.model.PlayerCommand

/** Handles one wear message; runs in the coroutine launched by subscribeWearMessages. */
internal suspend fun subscribeWearMessagesCoroutine(service: XiaomiLiteWearService, message: PlayerCommand) {
    // Forwards the command unchanged; exceptions from handleWearCommand propagate to the launching
    // coroutine.
    service.handleWearCommand(message)
}
