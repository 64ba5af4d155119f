// Stand-in for the ad network's consent states (only the two the consent dialog sets).
package app.dialogs

enum class ConsentStatus {
    PERSONALIZED_CONSENT_OBTAINED,
    NON_PERSONALIZED_CONSENT_OBTAINED
}
