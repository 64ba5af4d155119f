/*
 * Immutable record of an externally signed-in account; only pictureUrl may be null.
 */
package app.schedule

data class FacebookSignInAccount(val facebookId: String,
                                 val facebookAuthToken: String,
                                 val username: String,
                                 val pictureUrl: String?,
                                 val email: String)
