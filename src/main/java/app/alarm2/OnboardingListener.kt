package app.alarm2

import com.garlano.mytunerlib.data.objects.Country

/**
 * The onboarding pages' host (OnboardingActivity): the pages check for it when they attach and
 * report the network check, the chosen country and the intro buttons through it.
 */
interface OnboardingListener {
    fun getCountryCode(): String
    fun onNetworkChecked(available: Boolean)
    fun skipOnboard()
    fun onContinue()
    fun onCountrySelected(country: Country)
    fun selectCountry(country: Country)
}
