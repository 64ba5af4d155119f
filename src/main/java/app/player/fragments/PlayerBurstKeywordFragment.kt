/*
 * Shows keywords as toggle buttons in a flex-wrapping layout and lets the user flip each one's
 * selection. The list lives in keywords: setKeywords replaces it, onResume redraws it, and each
 * redraw clears the container and builds one button per Key, styled by its selected flag. A click
 * swaps in the toggled Key, launches burstKeywordPressedCoroutine on the view model's scope and
 * redraws. The view model comes from the injected factory in onActivityCreated, so injection must
 * happen first and clicks depend on that view model.
 */
package app.player.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import app.player.tabs.BurstKeywordTabViewModel
import app.player.tabs.burstKeywordPressedCoroutine
import kotlinx.coroutines.launch
import app.util2.dpToPx

import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.norvinia.library.models.Key
import com.google.android.flexbox.FlexboxLayout

import javax.inject.Inject

class PlayerBurstKeywordFragment : NavigationListFragment() {

    /**
     * Must be injected before onActivityCreated, or the lateinit read there throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var mBurstKeywordTabViewModel: BurstKeywordTabViewModel

    /**
     * Exposed as a plain public field to Java callers, without a getter.
     */
    @JvmField
    val keywords = ArrayList<Key>()

    override val layoutMode: Int = 1

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_player_burst_keyword, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Replaces the parent's onViewCreated entirely, so no list adapter is built here and items
     * given to setItems stay in pendingItems.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Propiedades
        view.background = ContextCompat.getDrawable(MyTunerApp.getInstance(), R.color.white)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mBurstKeywordTabViewModel = ViewModelProvider(this, viewModelFactory).get(BurstKeywordTabViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Redraws on every resume so the buttons match keywords changed while the fragment was
        // paused.
        if (context != null) {
            renderKeywordButtons()
        }
    }

    /**
     * Replaces the whole keyword set, then redraws if the view exists.
     */
    fun setKeywords(list: List<Key>) {
        keywords.clear()
        keywords.addAll(list)
        // Without a view the list is only stored; onResume draws it later.
        if (view != null) {
            renderKeywordButtons()
        }
    }

    fun renderKeywordButtons() {
        // Clearing first keeps a redraw from stacking a second set of buttons onto the first.
        requireView().findViewById<FlexboxLayout>(R.id.player_burst_keywords_view).removeAllViews()
        for (keyValue in keywords) {
            // Buttons and their colors and drawables come from the application context, not the
            // fragment's.
            MyTunerApp.getInstance().let { context ->
                val button = Button(context).apply {
                    // Height is fixed at 30dp and width wraps the text; dpToPx results are
                    // truncated by toInt.
                    val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(context, 30f).toInt())
                    params.setMargins(dpToPx(context, 8f).toInt(), 0, 0, dpToPx(context, 4f).toInt())
                    layoutParams = params
                    textSize = 12f
                    text = keyValue.key

                    val drawable =
                        if (keyValue.selected) {
                            setTextColor(ContextCompat.getColor(context, R.color.white))
                            ContextCompat.getDrawable(context, R.drawable.shape_round_corners_genre_selected)
                        } else {
                            setTextColor(ContextCompat.getColor(context, R.color.mytuner_old_main_color))
                            ContextCompat.getDrawable(context, R.drawable.shape_round_corners_item_onboarding_inverted)
                        }
                    background = drawable
                    setPadding(dpToPx(context, 8f).toInt(), 0, dpToPx(context, 8f).toInt(), 0)

                    // A click flips the keyword's selection: the new Key replaces the old one (found
                    // by its key string), the preference is stored off the main thread, and the
                    // buttons are redrawn while the fragment still has a context.
                    setOnClickListener {
                        val updated = keyValue.updateSelected(!keyValue.selected)
                        // The match is by key string, so the toggled Key takes the old one's
                        // position in the list.
                        keywords[keywords.indexOfFirst { it.key == keyValue.key }] = updated
                        mBurstKeywordTabViewModel.scope.launch { burstKeywordPressedCoroutine(updated) }
                        if (context != null) renderKeywordButtons()
                    }
                }
                requireView().findViewById<FlexboxLayout>(R.id.player_burst_keywords_view).addView(button)
            }
        }
    }

}
