/*
 * Callbacks the login screens use to ask their host to navigate.
 */
package app.auth

interface LoginNavigationListener {
    fun onCancelClicked()
    fun onEmailSubmitted(email:String)
    fun onForgotPasswordClicked()
    fun onCreateAccountClicked()
    fun onBackRequested()
}
