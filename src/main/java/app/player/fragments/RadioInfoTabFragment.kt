/*
 * Fills the radio info tab from an APIResponse.RadioDetails: slogan, HTML description, up to two
 * cities, website and social icons. Each section whose data is missing is hidden along with its
 * label. Details stored in radioDetails before the view exists are applied by onViewCreated.
 * updateView needs an existing view because it uses requireView. City text is built on an IO
 * coroutine and posted back on the main thread, but only if the view still exists then.
 */
package app.player.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Tab with player currently live radio information (description, social links, etc)
 *
 */
class RadioInfoTabFragment : NavigationListFragment() {

    /**
     * Read only once, in onViewCreated. Details that arrive after that need a direct updateView
     * call.
     */
    var radioDetails: APIResponse.RadioDetails? = null

    /**
     * Set in onViewCreated. updateView relies on requireView, which throws before the view exists.
     */
    var isViewCreated: Boolean = false
    private val tabType: Int

    init {
        // Reported through layoutMode in place of the base class value.
        tabType = 4
    }

    override val layoutMode: Int
        get() = tabType

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sliding_player_radio_info_tab, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isViewCreated = true
        radioDetails?.let { updateView(it) }

    }

    override fun onResume() {
        super.onResume()
        // Fragment.isVisible is true only when the fragment is added, not hidden and has a visible
        // view. So the event is logged on each resume while the tab is shown.
        if (isVisible) {
            MyTunerApp.logEvent("OPEN_RADIO_DETAIL", null)
        }
    }

    fun updateView(radioDetails: APIResponse.RadioDetails) {
        // isNullOrBlank treats null, empty and whitespace-only text alike. Any of these hides both
        // the content and its label.
        if (!radioDetails.mSlogan.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.info_tab_slogan_content_tv).text = radioDetails.mSlogan
        }
        else {
            requireView().findViewById<TextView>(R.id.info_tab_slogan_content_tv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.info_tab_slogan_tv).visibility = View.GONE
        }


        if (!radioDetails.mDescription.isNullOrBlank()) {
            // The two-argument fromHtml exists from API 24 (N). Older devices use the
            // single-argument form.
            requireView().findViewById<TextView>(R.id.info_tab_description_content_tv).text = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(radioDetails.mDescription, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(radioDetails.mDescription)
            }
        } else
        {
            requireView().findViewById<TextView>(R.id.info_tab_description_content_tv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.info_tab_description_tv).visibility = View.GONE
        }


        val cities: List<APIResponse.RadioCityDetail>? = radioDetails.mCities

        if (cities != null) {
            // Cities are formatted off the main thread, then shown on the main thread
            if (!cities.isEmpty()) {
                CoroutineScope(Dispatchers.IO).launch {
                    // Any failure while formatting becomes an empty string. The localization label
                    // then stays visible with blank content.
                    val citiesLoaded: String = try {
                        loadCities(cities)
                    }
                    catch (t: Throwable)
                    {
                        ""
                    }
                    // This runs as a child of the IO coroutine on the main thread. The view may
                    // have been destroyed by then, so the safe call skips the update instead of
                    // throwing.
                    launch(Dispatchers.Main) {
                        view?.findViewById<TextView>(R.id.info_tab_localization_content_tv)?.let {
                            it.text = citiesLoaded
                        }
                    }
                }
            } else {
                requireView().findViewById<TextView>(R.id.info_tab_localization_content_tv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.info_tab_localization_tv).visibility = View.GONE
            }


        } else {
            requireView().findViewById<TextView>(R.id.info_tab_localization_content_tv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.info_tab_localization_tv).visibility = View.GONE
        }

        if (!radioDetails.mWebsite.isNullOrBlank()) {
            val text = requireView().findViewById<TextView>(R.id.info_tab_website_content_tv)
            text.apply {
                this.text = radioDetails.mWebsite
            }

        } else {
            requireView().findViewById<TextView>(R.id.info_tab_website_content_tv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.info_tab_website_tv).visibility = View.GONE
        }

        // This becomes true whenever the list is non-null, even if it is empty or holds no known
        // type. So the social label is hidden only for a null list.
        var hasSocial = false

        val socialItemUrls: List<APIResponse.SocialNetwork>? = radioDetails.mSocialUrls
        val fbIv = requireView().findViewById<ImageView>(R.id.info_tab_facebook_iv)
        val igIv = requireView().findViewById<ImageView>(R.id.info_tab_intagram_iv)
        val twitterIv = requireView().findViewById<ImageView>(R.id.info_tab_twitter_iv)
        val ytIv = requireView().findViewById<ImageView>(R.id.info_tab_youtube_iv)

        // All icons start hidden, and only the types found in the list are shown. Unknown mType
        // values are ignored. If a type appears twice, the later entry's click listener replaces
        // the earlier one.
        fbIv.visibility = View.GONE
        igIv.visibility = View.GONE
        twitterIv.visibility = View.GONE
        ytIv.visibility = View.GONE

        when {
            socialItemUrls != null -> {
                hasSocial = true
                socialItemUrls.forEach { socialItemUrl ->
                    when (socialItemUrl.mType) {
                        "FACEBOOK" -> {
                            fbIv.setOnClickListener { openUrl(socialItemUrl.mUrl) }
                            fbIv.visibility = View.VISIBLE
                        }
                        "INSTAGRAM" -> {
                            igIv.setOnClickListener { openUrl(socialItemUrl.mUrl) }
                            igIv.visibility = View.VISIBLE
                        }
                        "TWITTER" -> {
                            twitterIv.setOnClickListener { openUrl(socialItemUrl.mUrl) }
                            twitterIv.visibility = View.VISIBLE
                        }
                        "YOUTUBE" -> {
                            ytIv.setOnClickListener { openUrl(socialItemUrl.mUrl) }
                            ytIv.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        if (!hasSocial) {
            requireView().findViewById<TextView>(R.id.info_tab_social_tv).visibility = View.GONE
        }
    }

    /**
     * Builds one line per city as "name" or "name, frequency", each preceded by a newline. If
     * there are more than two cities, only the first two are listed, followed by a "...." line.
     * For example, A with "98.1", B with no frequency and C give "\nA, 98.1\nB\n....".
     */
    private suspend fun loadCities(cities: List<APIResponse.RadioCityDetail>) : String = coroutineScope {
        // await rethrows any failure from this block, and updateView catches it.
        CoroutineScope(Dispatchers.IO).async {
            var localization = StringBuilder()

            if (cities.size > 2) {
                cities.subList(0, 2).forEachIndexed { _: Int, radioCityDetail: APIResponse.RadioCityDetail ->
                    localization.append("\n").append(radioCityDetail.mName).append(if (TextUtils.isEmpty(radioCityDetail.mFrequency)) "" else ", " + radioCityDetail.mFrequency)
                }
                localization.append("\n").append("....")

            } else {
                cities.forEachIndexed { _: Int, radioCityDetail: APIResponse.RadioCityDetail ->
                    localization.append("\n").append(radioCityDetail.mName).append(if (TextUtils.isEmpty(radioCityDetail.mFrequency)) "" else ", " + radioCityDetail.mFrequency)
                }
            }
            localization.toString()
        }.await()
    }

    /**
     * A null URL does nothing. If no browsable activity can handle the URI, the
     * ActivityNotFoundException is swallowed, so the tap has no effect.
     */
    fun openUrl(url: String?) {
        if (url == null) return
        Intent(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            data = Uri.parse(url)
            try {
                startActivity(this)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    companion object {

        val DEFAULT_INDEX = 0
    }
}
