package equalizer

/**
 * Where the phone player's equalizer preset comes from: the listener gets each new preset (-1 =
 * off) until release.
 */
interface PresetSource {
    fun setPresetListener(listener: (Short) -> Unit)

    fun release()
}
