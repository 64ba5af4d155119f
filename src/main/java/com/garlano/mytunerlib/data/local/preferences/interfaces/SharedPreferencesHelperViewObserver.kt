/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.garlano.mytunerlib.data.local.preferences.interfaces

interface SharedPreferencesHelperViewObserver
