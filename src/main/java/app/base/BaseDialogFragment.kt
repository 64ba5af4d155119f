package app.base

import dagger.android.support.DaggerDialogFragment

/**
 * Base of the phone app's fragments and dialogs: the app's Dagger graph (MyTunerApp is a
 * DaggerApplication) fills their @Inject fields when they attach.
 */
abstract class BaseDialogFragment : DaggerDialogFragment() {

    /**
     * A screen that NavigationHelper put in a container, on the back stack under its tag, leaves by
     * popping that entry as the back key does: a dialog's dismiss would only remove it, and the
     * screen it replaced would not come back.
     */
    override fun dismiss() = if (onBackStackTop()) parentFragmentManager.popBackStack() else super.dismiss()

    override fun dismissAllowingStateLoss() =
        if (onBackStackTop() && !parentFragmentManager.isStateSaved) parentFragmentManager.popBackStack() else super.dismissAllowingStateLoss()

    private fun onBackStackTop() = !showsDialog && isAdded && parentFragmentManager.run {
        backStackEntryCount > 0 && getBackStackEntryAt(backStackEntryCount - 1).name == tag
    }
}
