/*
 * Tablet variant of the splash screen, keeping SplashActivity's behavior unchanged.
 */
package com.garlano.mytunerlib.ui.activities.tablet

import com.garlano.mytunerlib.ui.activities.SplashActivity

class TabletSplashActivity : SplashActivity(){

}
