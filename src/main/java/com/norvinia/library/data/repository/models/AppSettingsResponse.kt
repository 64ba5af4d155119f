package com.norvinia.library.data.repository.models

import kotlinx.serialization.Serializable

/**
 * Class describing the response model containing information about the app's settings.
 *
 * @property preferences Preference images.
 * @property texts Texts returned with the settings.
 */
@Serializable
class AppSettingsResponse(
    val preferences: List<PreferenceImageResponse>,
    val texts: Texts
)
