/*
 * Lists preferences as titled rows, each with an optional icon and a container of keyword buttons
 * that is rebuilt in code on every bind. Each button shows its key's selected flag through its
 * text color and background. A tap reports the key and the preference name to the listener. The
 * adapter never changes selected itself, so a button's look changes only after the caller updates
 * items and the row is bound again.
 */
package app.adapters

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util2.dpToPx
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.norvinia.library.models.Key
import com.norvinia.library.models.Preference
import com.squareup.picasso.Picasso
import viewholders.PreferenceViewHolder

class PreferenceKeywordsAdapter(val listener: OnKeywordClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnKeywordClickListener {
        fun onKeywordClick(key: Key, preferenceName: String)
    }

    val items = ArrayList<Preference>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val viewHolder = holder as? PreferenceViewHolder ?: return

        val item = items[i]
        viewHolder.titleText.text = item.name

        // A null or blank icon URL skips loading entirely.
        item.iconUrl?.let { imgUrl ->
            if (imgUrl.isNotBlank()) {
                Picasso.get().load(item.iconUrl).fit().centerInside().into(viewHolder.iconImage)
            }
        }

        // One button is built per key, in the key order, and all of them share the application
        // context.
        val keywords = item.keys.map { kw ->
            val context = MyTunerApp.getInstance().applicationContext

            val button = Button(context)
            // Height is fixed at 40 converted by dpToPx and truncated to whole pixels, while width
            // wraps the key text.
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    dpToPx(context, 40.0f).toInt())
            // Only left and bottom margins are set, spacing buttons apart horizontally and from
            // the next line.
            params.setMargins(dpToPx(context, 8.0f).toInt(), 0, 0, dpToPx(context, 4.0f).toInt())
            button.layoutParams = params
            button.textSize = 12.0f
            button.text = kw.key

            val bg: Drawable?
            if (kw.selected) {
                button.setTextColor(ContextCompat.getColor(context, R.color.white))
                bg = ContextCompat.getDrawable(context, R.drawable.shape_round_corners_genre_selected)
            } else {
                button.setTextColor(ContextCompat.getColor(context, R.color.mytuner_old_main_color))
                bg = ContextCompat.getDrawable(context, R.drawable.shape_round_corners_item_onboarding_inverted)
            }
            button.setBackground(bg)
            button.setPadding(dpToPx(context, 8.0f).toInt(), 0, dpToPx(context, 8.0f).toInt(), 0)

            // ActionClickListener's case 1
            button.setOnClickListener { listener.onKeywordClick(kw, item.name) }
            button
        }

        // Recycled rows still hold the previous preference's buttons; clearing first keeps
        // keywords from piling up across binds.
        viewHolder.keywordsContainer.removeAllViews()
        keywords.forEach { kwButton ->
            viewHolder.keywordsContainer.addView(kwButton)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.fragment_preference_keywords_item, viewGroup, false)
        return PreferenceViewHolder(view)
    }
}
