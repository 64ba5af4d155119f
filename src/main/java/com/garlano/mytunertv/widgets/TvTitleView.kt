/*
 * A Leanback browse title bar that inflates tv_title_view into itself and holds a badge, a search
 * orb and a player strip with artwork, play and favourite buttons. Leanback drives the badge and
 * orb through the TitleViewAdapter from getTitleViewAdapter, which forwards to this view's own
 * properties and drops title text and visibility flags. The host sets text, artwork and state
 * icons through the public setters and receives button clicks through a registered
 * PlayerActionListener.
 */
package com.garlano.mytunertv.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.leanback.widget.SearchOrbView
import androidx.leanback.widget.TitleViewAdapter
import com.garlano.mytunertv.R

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that XML inflation needs;
 * the default style attribute is browseTitleViewStyle.
 */
class TvTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.browseTitleViewStyle
) : RelativeLayout(context, attrs, defStyleAttr), TitleViewAdapter.Provider, View.OnClickListener {
    private val badgeView: ImageView
    private val searchOrbView: SearchOrbView
    private val ibArtwork: ImageButton
    private val ibPlay: ImageButton
    private val ibFavs: ImageButton
    /**
     * Declared nullable, so the setters below quietly do nothing when the layout lacks these ids.
     */
    private val tvTitle: TextView?
    private val tvSubtitle: TextView?
    private val playerContainer: View?

    private var playerActionListener: PlayerActionListener? = null
    /**
     * Adapter handed to Leanback; title text is discarded and component visibility flags are
     * ignored.
     */
    private val tvPlayerWidgetTitleView = object : TitleViewAdapter() {
        override fun setTitle(titleText: CharSequence?) {}

        override fun getTitle(): CharSequence {
            return ""
        }

        override fun getSearchAffordanceColors(): SearchOrbView.Colors {
            return this@TvTitleView.searchAffordanceColors
        }

        override fun setSearchAffordanceColors(colors: SearchOrbView.Colors?) {
            if (colors != null) {
                this@TvTitleView.searchAffordanceColors = colors
            }
        }

        override fun getSearchAffordanceView(): View {
            return this@TvTitleView.searchAffordanceView
        }

        override fun setOnSearchClickedListener(listener: View.OnClickListener) {
            this@TvTitleView.setOnSearchClickedListener(listener)
        }

        override fun getBadgeDrawable(): Drawable {
            return this@TvTitleView.badgeDrawable
        }

        // Falls back to the card placeholder when no badge is given
        override fun setBadgeDrawable(drawable: Drawable?) {
            // Loaded on every call, even when a drawable is given; if both are null the badge
            // keeps its current image.
            val defaultBadge = context.getDrawable(R.drawable.mytunertv_card_placeholder)
            if (drawable != null) {
                this@TvTitleView.badgeDrawable = drawable
            } else if (defaultBadge != null) {
                this@TvTitleView.badgeDrawable = defaultBadge
            }
        }

        override fun setAnimationEnabled(enable: Boolean) {
            this@TvTitleView.enableAnimation(enable)
        }

        override fun updateComponentsVisibility(flags: Int) {}
    }

    override fun getTitleViewAdapter(): TitleViewAdapter {
        return tvPlayerWidgetTitleView
    }

    var badgeDrawable: Drawable
        get() = badgeView.drawable
        set(drawable) {
            badgeView.setImageDrawable(drawable)
        }
    val searchAffordanceView: View
        get() = searchOrbView
    var searchAffordanceColors: SearchOrbView.Colors
        get() = searchOrbView.orbColors
        set(colors) {
            searchOrbView.orbColors = colors
        }

    fun setOnSearchClickedListener(listener: View.OnClickListener) {
        searchOrbView.setOnOrbClickedListener(listener)
    }

    /**
     * Color animation runs only while the orb holds focus; enabling it while unfocused leaves it
     * off until this is called again.
     */
    fun enableAnimation(enable: Boolean) {
        searchOrbView.enableOrbColorAnimation(enable && searchOrbView.hasFocus())
    }

    fun setPlayerTitle(title: String?) {
        tvTitle?.text = title ?: ""
    }

    fun setPlayerSubtitle(subtitle: String?) {
        tvSubtitle?.text = subtitle ?: ""
    }

    fun setPlayerImageBitmap(bitmap: Bitmap?) {
        ibArtwork?.setImageBitmap(bitmap)
    }

    // Recycles the bitmap of the artwork being replaced
    fun setPlayerImageDrawable(image: Drawable) {
        // The old bitmap is recycled before the swap, so callers must not reuse it or pass a new
        // drawable that wraps the same bitmap.
        ibArtwork?.let { artwork ->
            artwork.drawable?.let { drawable -> if (drawable is BitmapDrawable) drawable.bitmap.recycle() }
            artwork.setImageDrawable(image)
        }
    }

    fun setPlayerActionListener(listener: PlayerActionListener) {
        playerActionListener = listener
    }

    /**
     * Routes the three button ids to the listener; other ids, or no listener, do nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ib_artwork -> playerActionListener?.onArtworkClicked()
            R.id.ib_icon_play -> playerActionListener?.onPlayStopClicked()
            R.id.ib_icon_fav -> playerActionListener?.onFavsClicked()
            else -> {}
        }
    }

    fun setShowPlayer(show: Boolean) {
        playerContainer?.apply {
            // INVISIBLE rather than GONE keeps the strip's space, so the surrounding layout does
            // not shift.
            visibility = if (show) VISIBLE else INVISIBLE
        }
    }

    fun setIsFavorite(isFavorite: Boolean) {
        ibFavs?.apply {
            setImageResource(if (isFavorite) R.drawable.mytunertv_vec_star_filled else R.drawable.mytunertv_vec_star)
        }
    }

    fun setIsPlaying(isPlaying: Boolean) {
        ibPlay?.apply {
            setImageResource(if (isPlaying) R.drawable.mytuner_vec_pause else R.drawable.mytuner_vec_play)
        }
    }

    // Explicit next-focus ids for left/right take precedence over the default search
    override fun focusSearch(focused: View, direction: Int): View {
        // Example: with ib_icon_play focused and nextFocusRightId set to ib_icon_fav, FOCUS_RIGHT
        // returns that button even if the default search would pick another view; an unset id
        // finds nothing and falls through.
        if (direction == View.FOCUS_LEFT) {
            val view = findViewById<View>(focused.nextFocusLeftId)
            if (view != null) {
                return view
            }
        } else if (direction == View.FOCUS_RIGHT) {
            val view = findViewById<View>(focused.nextFocusRightId)
            if (view != null) {
                return view
            }
        }
        // Keeps focus where it is instead of returning null when the default search finds no
        // target.
        return super.focusSearch(focused, direction) ?: focused
    }

    interface PlayerActionListener {
        fun onPlayStopClicked()
        fun onFavsClicked()
        fun onArtworkClicked()
    }

    private val mOnFocusChangeListener = FocusScaleListener

    /**
     * Must stay after mOnFocusChangeListener, since initializers run in declaration order and the
     * listener would otherwise be null when assigned below.
     */
    init {
        val inflater = LayoutInflater.from(getContext())
        val root = inflater.inflate(R.layout.tv_title_view, this)
        badgeView = root.findViewById(R.id.title_badge)
        // The cast throws if title_orb is not a SearchOrbView.
        searchOrbView = root.findViewById<View>(R.id.title_orb) as SearchOrbView
        ibArtwork = root.findViewById(R.id.ib_artwork)
        ibPlay = root.findViewById(R.id.ib_icon_play)
        ibFavs = root.findViewById(R.id.ib_icon_fav)
        tvTitle = root.findViewById(R.id.tv_title)
        tvSubtitle = root.findViewById(R.id.tv_subtitle)
        playerContainer = root.findViewById(R.id.player_container)
        ibArtwork.setOnClickListener(this)
        ibPlay.setOnClickListener(this)
        ibFavs.setOnClickListener(this)
        ibFavs.visibility = INVISIBLE
        ibArtwork.onFocusChangeListener = mOnFocusChangeListener
        ibPlay.onFocusChangeListener = mOnFocusChangeListener
        ibFavs.onFocusChangeListener = mOnFocusChangeListener
        // Turning off clipping lets focused buttons, scaled to 1.2, draw past their bounds and
        // this view's padding.
        clipToPadding = false
        clipChildren = false
    }
}
