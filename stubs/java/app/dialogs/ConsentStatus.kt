// Stand-in for the ad network's consent states (only the one the consent dialog sets).
package app.dialogs

enum class ConsentStatus {
    PERSONALIZED_CONSENT_OBTAINED
}
