package com.norvinia.library.data.repository.models

import kotlinx.serialization.Serializable

/**
 * Class describing the suggested in and out points of the audio.
 *
 * @property suggestedIn suggested point to start playing the audio.
 * @property suggestedOut suggested point to stop playing the audio.
 */
@Serializable
data class AudioData(
    val suggestedIn: Double,
    val suggestedOut: Double
)
