package app.base

import dagger.android.support.DaggerDialogFragment

/**
 * Base of the phone app's fragments and dialogs: the app's Dagger graph (MyTunerApp is a
 * DaggerApplication) fills their @Inject fields when they attach.
 */
abstract class BaseDialogFragment : DaggerDialogFragment()
