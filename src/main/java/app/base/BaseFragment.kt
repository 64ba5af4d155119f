package app.base

import dagger.android.support.DaggerFragment

/**
 * Base of the phone app's plain (non-dialog) fragments, such as the account screens' container: the
 * app's Dagger graph fills their @Inject fields when they attach.
 */
abstract class BaseFragment : DaggerFragment()
