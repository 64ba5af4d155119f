/*
 * Routes clicks for many unrelated screens through one listener: each instance holds a target
 * object and an integer type, and onClick picks a branch by type, casts target to the class that
 * branch expects and runs one action on it. Only the code that builds the listener pairs type with
 * target, so a wrong pairing throws ClassCastException at click time. Any type without its own
 * branch, for example 0 or 26, reaches the final branch and is treated as a DeviceAuthDialog. The
 * clicked view is used only by types 20 and 22.
 */
package app.listeners

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.ui.activities.CarModeAdvertActivity
import com.garlano.mytunerlib.ui.activities.OnboardingActivity
import com.garlano.mytunerlib.ui.views.ProfileFavoritesViewPager
import com.garlano.mytunerlib.ui.views.car_mode.CarModeArrowView
import com.garlano.mytunerlib.ui.views.car_mode.CarModeHeadlinesChooserView
import com.garlano.mytunerlib.ui.views.car_mode.CarModePlayerView
import com.facebook.login.DeviceAuthDialog
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.alarm.ui.SongsFragment
import app.alarm.ui.StationsFragment
import app.coroutines.UserSelectedEntityManager
import app.dialogs.ConsentDialogFragment
import app.dialogs.ProgressWebViewClient
import app.dialogs.SuggestDialog
import app.hometab.HomeFragment
import app.navigation.list.BaseNavigationItemFragment
import app.filter.BaseFilterFragment
import app.onboarding.items.ProgramItemBinder
import app.podcast.list.BackNavigationListener
import app.podcast.list.ListItem
import app.podcasts.home.DownloadedPodcastsFragment
import app.podcasts.home.NewEpisodesFragment
import app.profile2.ProfileFragmentsPresenter
import app.recycler.ClickableTextItem
import app.search.SearchFragment
import app.search.StationSearchResultsFragment
import app.utils.launchBillingFlow
import alarm.AlarmSettingsView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shared click listener: [type] selects which action is run on [target].
 */
class ClickRouter(val target: Any, val type: Int): View.OnClickListener {
    override fun onClick(view: View) {
        when(type) {
            7 -> {
                val b = target as CarModeAdvertActivity
                launchBillingFlow(b, MyTunerApp.instance().proUrl)
            }
            9 -> {
                val b = target as OnboardingActivity
                // Goes back one page, for example from page 2 to page 1, using the pager found by
                // id in the activity's layout.
                val pager: ViewPager = b.findViewById<ProfileFavoritesViewPager>(R.id.pager)
                pager.currentItem = pager.currentItem - 1
            }
            12 -> {
                val b = target as ConsentDialogFragment

                val context: Context? = b.context

                // Any exception from building, loading or showing the dialog is logged and sent to
                // Crashlytics, so a failed click shows nothing.
                try {
                    // Inflated without a parent because the view becomes the dialog's content
                    // through setView below.
                    @SuppressLint("InflateParams")
                    val view: View = LayoutInflater.from(context).inflate(R.layout.webviewpreference_layout, null)
                    val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
                    val webView = view.findViewById<WebView>(R.id.webview)
                    // ProgressWebViewClient is handed the progress bar from the same inflated
                    // layout.
                    webView.webViewClient = ProgressWebViewClient(progressBar)
                    webView.settings.javaScriptEnabled = true
                    webView.loadUrl("http://www.radioapp.example/mobile/privacy-policy/")

                    val a = AlertDialog.Builder(context)
                    a.setView(view)
                    a.show()
                } catch (e: Exception) {
                    Log.e("CONSENT ACTIVITY", "Error while loading privacy terms", e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
            // Reads the three suggestion fields as strings. If a layout has no EditText, the safe
            // call gives null, and toString turns that into the text null.
            13 -> {
                val b = target as SuggestDialog
                val viewModel = b.mSuggestViewModel
                val name = b.requireView().findViewById<TextInputLayout>(R.id.dialog_suggest_radio_name_text_input)
                        .editText?.text
                        .toString()
                val website = b.requireView().findViewById<TextInputLayout>(R.id.dialog_suggest_radio_website_text_input)
                        .editText?.text
                        .toString()
                val url = b.requireView().findViewById<TextInputLayout>(R.id.dialog_suggest_radio_url_text_input)
                        .editText?.text
                        .toString()
                // The text is read on the calling thread before launching, and only the submission
                // runs on the IO dispatcher, in a scope not tied to the dialog.
                CoroutineScope(Dispatchers.IO).launch {
                    viewModel.submitSuggestion(name, website, url)
                }
            }
            14 -> {
                val b = target as HomeFragment
                val menu: PopupMenu = b.mPopupMenu
                menu.show()
            }
            15 -> {
                // A detached fragment has no fragmentManager, so the call is skipped. Types 17 to
                // 19 do the same for their own fragments.
                val b = target as BaseNavigationItemFragment
                b.fragmentManager?.Y()
            }
            16 -> {
                val b = target as BaseFilterFragment
                b.requireView().findViewById<EditText>(R.id.search_generic_list_search_view).visibility = View.VISIBLE
                b.requireView().findViewById<TextView>(R.id.search_tv_title_vertical_list_top_navigation_item).visibility = View.INVISIBLE
                // Focus is requested only after the field is made visible, since an invisible view
                // cannot take focus.
                b.requireView().findViewById<EditText>(R.id.search_generic_list_search_view).requestFocus()
            }
            17 -> {
                (target as DownloadedPodcastsFragment).fragmentManager?.Y()
            }
            18 -> {
                (target as NewEpisodesFragment).fragmentManager?.Y()
            }
            19 -> {
                (target as ProfileFragmentsPresenter).fragmentManager?.Y()
            }
            20 -> {
                val b = target as SearchFragment
                // The keyboard is hidden with the clicked view's window token before the search
                // runs on the field's current text.
                b.hideKeyboard(view.windowToken)
                b.performSearch(b.requireView().findViewById<EditText>(R.id.et_search_text_view_search_fragment).text.toString())
            }
            21 -> {
                val b = target as StationSearchResultsFragment
                val activity = b.activity
                // Without an activity the click does nothing.
                if(activity != null){
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    // Any suggestion dialog already shown under this tag is removed in the same
                    // transaction, so only one stays open. This tag must match the one passed to
                    // show below.
                    val previousDialog = activity.supportFragmentManager.findFragmentByTag("MYTUNER_SUGGESTION_DIALOG_FRAGMENT")
                    if (previousDialog != null) {
                        transaction.remove(previousDialog)
                    }
                    transaction.addToBackStack(null)

                    // Create and show the dialog.
                    val newFragment = SuggestDialog()
                    newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.myTunerDialogStyle)
                    // show adds the dialog to the transaction and commits it, together with the
                    // back stack entry added above.
                    newFragment.show(transaction, "MYTUNER_SUGGESTION_DIALOG_FRAGMENT")
                }
            }
            22 -> {
                val parent = target as AlarmSettingsView
                // The clicked view's id tells AlarmSettingsView which control was pressed.
                parent.highlightAmPm(view.id)
            }
            23 -> {
                val b = target as CarModeArrowView
                // Acts only while the left arrow is enabled. canGoLeft is read before
                // onLeftArrowTap runs, and the tap's return value becomes the right arrow's state.
                if (b.leftEnabled) {
                    b.leftEnabled = b.arrowListener.canGoLeft()
                    b.rightEnabled = b.arrowListener.onLeftArrowTap()
                }
            }
            24 -> {
                val b = target as CarModeHeadlinesChooserView
                // Only records choice 1; nothing is redrawn here.
                b.mChosenHeadline = 1
            }
            25 -> {
                val b = target as CarModePlayerView
                b.carPlayerListener.onPlayerClicked()
            }
            else -> {
                // Reached by every type not matched above.
                val b = target as DeviceAuthDialog
                b.a()
            }
        }
    }
}
