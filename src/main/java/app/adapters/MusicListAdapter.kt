/*
 * Backs a RecyclerView with one of two row kinds, chosen once by which constructor is called:
 * music interests that a star marks as selected, or subscribed team calendars with delete and
 * toggle icons. The list holds untyped items and the listener is kept as Any?, so each mode casts
 * both back to the types its constructor implies. replaceItems swaps the whole list and redraws
 * every row. Selection and calendar actions are not stored here but passed straight to the
 * listener.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R
import com.squareup.picasso.Picasso
import app.onboarding.holders.MusicItemViewHolder
import app.onboarding2.OnboardingMusicInterestsFragment
import app.profile2.ProfileListener
import app.schedule.MusicInterest
import app.schedule.SubscribedCalendar
import viewholders.TeamCalendarHolder

class MusicListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * 0 for the interests constructor, 1 for the calendars one; nothing else sets it, so branches
	 * for other values never run.
	 */
	private val mode: Int

	private val listener: Any?

	private val items = mutableListOf<Any>()

	constructor(listener: OnboardingMusicInterestsFragment.OnboardingMusicInterestsListener?) {
		mode = 0
		this.listener = listener
	}

	constructor(listener: ProfileListener?) {
		mode = 1
		this.listener = listener
	}

	override fun getItemCount(): Int {
		return when (mode) {
			0 -> items.size
			1 -> items.size
			else -> items.size
		}
	}

	fun replaceItems(items: List<Any>) {
		when (mode) {
			0 -> {
				this.items.clear()
				this.items.addAll(items)
				notifyDataSetChanged()
			}
			1 -> {
				this.items.clear()
				this.items.addAll(items)
				notifyDataSetChanged()
			}
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (mode) {
			0 -> {
				if (holder is MusicItemViewHolder) {
					val item = items[position] as MusicInterest
					// The listener must be non-null here, since casting null to the non-null
					// interface throws. Selection state lives in the listener and is looked up by
					// the interest id on every bind.
					val isSelected = (listener as OnboardingMusicInterestsFragment.OnboardingMusicInterestsListener).isSelected(item.id)
					if (isSelected) {
						holder.checkImage.setImageResource(R.drawable.mytuner_vec_star_filled)
					} else {
						holder.checkImage.setImageResource(R.drawable.mytuner_vec_star)
					}

					holder.itemTitle.text = item.name
					if (item.imageUrl.isNotEmpty()) {
						Picasso.get().load(item.imageUrl).fit().centerInside().into(holder.itemImage)
					}
					// A tap toggles the interest; the star then follows the listener's state.
					holder.itemView.setOnClickListener {
						val interests = listener as OnboardingMusicInterestsFragment.OnboardingMusicInterestsListener
						interests.onInterestSelected(item.id)
						if (interests.isSelected(item.id)) {
							holder.checkImage.setImageResource(R.drawable.mytuner_vec_star_filled)
						} else {
							holder.checkImage.setImageResource(R.drawable.mytuner_vec_star)
						}
					}
				}
			}
			1 -> {
				if (holder is TeamCalendarHolder) {
					val item = items[position] as SubscribedCalendar
					// A team named X on radio Y shows as "X (Y)".
					holder.teamText.text = item.teamName + " (" + item.radioName + ")"
					holder.deleteImage.setOnClickListener { (listener as ProfileListener).onCalendarSelected(item) }
					holder.calendarImage.setOnClickListener { (listener as ProfileListener).onCalendarToggled(item) }
				}
			}
		}
	}

	/**
	 * viewType is ignored; the holder class follows the mode alone, which matches the type checks
	 * in onBindViewHolder.
	 */
	override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (mode) {
			0 -> {
				val view = LayoutInflater.from(group.context).inflate(R.layout.fragment_onboarding_music_item, group, false)
				MusicItemViewHolder(view)
			}
			else -> {
				val view = LayoutInflater.from(group.context).inflate(R.layout.subscribed_team_calendar_list_item, group, false)
				TeamCalendarHolder(view)
			}
		}
	}


}
