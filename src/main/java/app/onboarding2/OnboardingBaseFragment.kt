/*
 * A dialog fragment whose view teardown only defers to its base class.
 */
package app.onboarding2

import app.base.BaseDialogFragment

class OnboardingBaseFragment : BaseDialogFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
