/*
 * Three kinds of app event: app install, custom, and any other.
 */
package app.events

enum class AppEventType {
    MOBILE_APP_INSTALL,
    CUSTOM,
    OTHER
}
