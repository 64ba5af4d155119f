package app.dialog

import app.ui.preference.WebViewPreferenceDialog

/** The support page of a SupportPreference (its url carries the device's locale). */
class SupportPreferenceDialog : WebViewPreferenceDialog()
