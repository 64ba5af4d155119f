package app.base

import dagger.android.support.DaggerAppCompatActivity

/**
 * Base of the phone app's activities: the app's Dagger graph (MyTunerApp is a DaggerApplication)
 * fills their @Inject fields in onCreate.
 */
abstract class BaseActivity : DaggerAppCompatActivity()
