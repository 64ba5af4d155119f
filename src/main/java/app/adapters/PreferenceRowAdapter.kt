/*
 * Shows four fixed preference rows (sports, music, news and shows) whose icons reflect flags held
 * by the selection listener. Row position p maps to the flag 1 shl p, so positions 0 to 3 read
 * flags 1, 2, 4 and 8. A tap passes that flag with its current state to the listener and then
 * redraws every row.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import app.onboarding2.OnboardingPreferencesFragment
import viewholders.PreferenceRowViewHolder

class PreferenceRowAdapter(private val settings: OnboardingPreferencesFragment.PreferenceSelectionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is PreferenceRowViewHolder) {
			// -1 marks an unset value; getItemCount is 4, so only positions 0 to 3 bind and both
			// values are always replaced.
			var iconRes = -1
			var titleRes = -1
			when(position) {
				0 -> {
					// settings is asserted non-null, so a null listener throws as soon as a row
					// binds.
					iconRes = if (settings!!.isPreferenceSelected(1)) R.drawable.ic_sports_on else R.drawable.ic_sports_off
					titleRes = R.string.TRANS_DRAWER_SPORTS
				}
				1 -> {
					iconRes = if (settings!!.isPreferenceSelected(2)) R.drawable.ic_music_on else R.drawable.ic_music_off
					titleRes = R.string.TRANS_DRAWER_ROW_MUSIC
				}
				2 -> {
					iconRes = if (settings!!.isPreferenceSelected(4)) R.drawable.ic_news_on else R.drawable.ic_news_off
					titleRes = R.string.TRANS_DRAWER_NEWS
				}
				3 -> {
					iconRes = if (settings!!.isPreferenceSelected(8)) R.drawable.ic_shows_on else R.drawable.ic_shows_off
					titleRes = R.string.TRANS_DRAWER_SHOWS
				}
			}
			if (iconRes != -1) {
				holder.icon.setImageResource(iconRes)
			}
			if (titleRes != -1) {
				holder.title.text = MyTunerApp.getInstance().getString(titleRes)
			}

			holder.itemView.setOnClickListener {
				// Each row stands for one bit of the flag mask; a tap toggles it.
				val flag = 1 shl position
				settings!!.setPreferenceSelected(flag, settings.isPreferenceSelected(flag))
				// All four rows rebind so their icons re-read the listener's state.
				notifyDataSetChanged()
			}
		}

	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.onboarding_preference_row, parent, false)
		return PreferenceRowViewHolder(view)
	}

	override fun getItemCount(): Int {
		return 4
	}

}
