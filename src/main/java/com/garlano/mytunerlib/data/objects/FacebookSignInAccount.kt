/*
 * Holds the details of a Facebook sign-in; only pictureUrl may be null.
 */
package com.garlano.mytunerlib.data.objects

data class FacebookSignInAccount(val facebookId : String, val facebookAuthToken: String, val username : String, val pictureUrl : String?, val email : String)
