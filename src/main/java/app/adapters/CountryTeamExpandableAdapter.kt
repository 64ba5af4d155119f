/*
 * Builds an expandable list mixing three kinds of group in items: Country rows with name and flag,
 * String title rows, and SportInterest team rows whose children are the TeamSportCalendar entries
 * stored for that team in radiosByTeam. Only team groups that have an entry there can expand;
 * every other group reports no children. Child rows show a radio's image, title and a star. The
 * star's state is read from selectionManager, and clicks on the row go back to selectionManager.
 * Views are inflated fresh on every call, and convertView is never reused.
 */
package app.adapters

import android.database.DataSetObserver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.onboarding2.OnboardingCalendarInterface
import app.schedule.SportInterest
import app.schedule.TeamSportCalendar
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Country
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import java.util.Hashtable

// ITEM TYPE FOR SECTION
private const val TYPE_DEFAULT = 0

/**
 * The adapter keeps no selection state of its own; selectionManager both answers whether a
 * calendar is selected and receives every subscribe and toggle call.
 */
class CountryTeamExpandableAdapter(private val selectionManager: OnboardingCalendarInterface) : BaseExpandableListAdapter() {
    /**
     * A group's index in this list is both its group position and its group id. A type other than
     * String, SportInterest or Country renders as an empty View. Adding to this list directly
     * skips addItem's type filter and its notification.
     */
    val items: MutableList<Any> = ArrayList()
    /**
     * Lookups rely on SportInterest's equals and hashCode. As a Hashtable it rejects null keys and
     * values. Writing here does not notify the list, so new children only appear after something
     * calls notifyDataSetChanged, such as addItem.
     */
    val radiosByTeam: MutableMap<SportInterest, List<TeamSportCalendar>> = Hashtable()

    /**
     * Items of any other type are dropped without error, but notifyDataSetChanged still runs.
     */
    fun addItem(item: Any) {
        when (item) {
            is String -> items.add(item)
            is SportInterest -> items.add(item)
            is Country->items.add(item)
        }
        notifyDataSetChanged()
    }

    override fun getGroupCount(): Int {
        return items.size
    }

    /**
     * Example: a team group mapped to a list of 3 calendars reports 3. String and Country groups
     * report 0, and so does a team with no mapping, so none of them open into child rows.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        val groupItem = items[groupPosition]
        var returnValue = 0

        // UPDATE CHILDREN COUNT IN CASE OF STRING
        returnValue = if (groupItem !is String) {

            when (groupItem) {
                // CASE FOR TEAM SPORT SUPPLIER (RADIO LISTS)
                is SportInterest -> {
                    val thisTeamRadioList = radiosByTeam[groupItem]
                    if (thisTeamRadioList != null)
                        thisTeamRadioList.size
                    else
                        0
                }

                else -> 0
            }
        } else {
            0
        }
        return returnValue
    }

    override fun getGroup(groupPosition: Int): Any {
        return items[groupPosition]
    }

    /**
     * Follows the same rule as getChildrenCount and returns null for every group that is not a
     * mapped team. A childPosition past the end of the list throws from the list lookup.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        var returnValue: Any? = null
        val groupItem = items[groupPosition]

        if (groupItem !is String) {
            when (groupItem) {
                is SportInterest -> {
                    radiosByTeam[groupItem]?.let { thisTeamRadioList ->
                        returnValue = thisTeamRadioList[childPosition]
                    }
                }
            }
        }
        return returnValue
    }

    /**
     * Group ids are plain positions, so an id follows a slot in items rather than a particular
     * item.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * convertView is ignored, and each call inflates a new row without attaching it to parent.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val groupItem = items[groupPosition]
        val returnView: View

        if (groupItem is Country) {

            val resources = MyTunerApp.getInstance().getResources()

            returnView = LayoutInflater.from(parent.context).inflate(R.layout.country_onboarding_list_layout, null, false)
            (returnView.findViewById(R.id.onboarding_country_tv) as TextView).setTextSize(18f)
            (returnView.findViewById(R.id.onboarding_country_tv) as TextView).setTextColor(resources.getColor(R.color.semitransparent_grey))
            val countryTextView = returnView.findViewById(R.id.onboarding_country_tv) as TextView
            countryTextView.text = groupItem.name
            returnView.setBackground(resources.getDrawable(R.color.light_grey))


            (returnView.findViewById(R.id.divider) as View).visibility = (View.GONE)

            // When flagUrl is empty nothing is loaded, and the image view keeps whatever the
            // layout defines.
            if (groupItem.flagUrl.isNotEmpty()) {
                Picasso.get().load(groupItem.flagUrl).fit().centerInside().into(returnView.findViewById(R.id.onboarding_country_iv) as RoundedImageView)
            }

        } else if (groupItem is String) {

            returnView = LayoutInflater.from(parent.context).inflate(R.layout.fragment_onboarding_sports_title_row, null, false)

            val titleRowTextView = returnView.findViewById(R.id.onboarding_sports_title_row_tv) as TextView
            titleRowTextView.text = groupItem

            val indicatorImageView = returnView.findViewById(R.id.onboarding_sports_title_indicator_iv) as ImageView
            // Title rows never expand, so the indicator is hidden. INVISIBLE keeps its space in
            // the layout.
            indicatorImageView.visibility = (View.INVISIBLE)
        } else if (groupItem is SportInterest) {
            returnView = LayoutInflater.from(parent.context).inflate(R.layout.fragment_onboarding_sports_team_row, null, false)

            val teamRowItem = returnView.findViewById(R.id.fragment_onboarding_sports_team_tv) as TextView
            teamRowItem.text = groupItem.name

            val indicatorImageView = returnView.findViewById(R.id.onboarding_sports_team_indicator_iv) as ImageView
            if (isExpanded) {
                indicatorImageView.setImageResource(R.drawable.mytuner_vec_arrow_down)
            } else {
                indicatorImageView.setImageResource(R.drawable.mytuner_vec_arrow_right)
            }

        } else // CASE OF AN EMPTY ONE...
            returnView = View(parent.context)
        return returnView
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val returnView: View

        val groupItem = items[groupPosition]
        if (groupItem is String) {
            returnView = View(parent.context)
            return returnView
        }

        when (groupItem) {
            // CASE FOR TEAM SPORT SUPPLIER (RADIO LISTS)
            is SportInterest -> {
                // A team with no list gets a blank View. getChildrenCount already reports 0 for
                // such a team.
                val thisTeamRadioList: List<TeamSportCalendar> = radiosByTeam[groupItem] ?: return View(parent.context)
                val item = thisTeamRadioList[childPosition]

                returnView = LayoutInflater.from(parent.context).inflate(R.layout.fragment_onboarding_sports_team_radio_row, null, false)

                // Only the first card in a group keeps the layout's top margin. Every later card
                // gets a top margin of 0, so it sits directly under the card above. If the params
                // are not MarginLayoutParams, nothing changes.
                if (childPosition != 0) {
                    val cardView = returnView.findViewById(R.id.sports_team_radio_row_card_view) as CardView
                    val params = cardView.layoutParams as? ViewGroup.MarginLayoutParams
                    params?.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin)
                }

                val radio = item.radio
                // With no radio, the row stays as inflated, with no image, title or star state
                // set. The click listener below is still attached.
                if (radio != null) {
                    // FILL IN VIEW
                    Picasso.get().load(radio.imageUrl).fit().centerInside().into(returnView.findViewById(R.id.onboarding_sports_team_radio_iv) as ImageView)
                    val onboardingSportsTeamRadioTv = returnView.findViewById(R.id.onboarding_sports_team_radio_tv) as TextView
                    onboardingSportsTeamRadioTv.text = radio.title

                    // UPDATE CHECK IMAGE IF APPLICABLE
                    if (selectionManager.isCalendarSelected(item)) {
                        // KEEP IT WITH THE PENDING SUBSCRIPTIONS, SO A LATER CLICK DESELECTS IT
                        selectionManager.addCalendarToSubscribe(item)

                        // SET CHECK IMAGE
                        val onboardingSportsTeamRadioCheckIv = returnView.findViewById(R.id.onboarding_sports_team_radio_check_iv) as ImageView
                        onboardingSportsTeamRadioCheckIv.setImageResource(R.drawable.mytuner_vec_star_filled)
                    } else {
                        val onboardingSportsTeamRadioCheckIv = returnView.findViewById(R.id.onboarding_sports_team_radio_check_iv) as ImageView
                        onboardingSportsTeamRadioCheckIv.setImageResource(R.drawable.mytuner_vec_star)
                    }
                }

                // ADD USUAL LISTENER
                returnView.setOnClickListener {
                    val checkImage = returnView.findViewById<ImageView>(R.id.onboarding_sports_team_radio_check_iv)
                    // The value toggleCalendar returns is taken as the new selected state: true
                    // paints the filled star and false the empty one. Only this view's icon
                    // changes, and the row is not rebound.
                    if (selectionManager.toggleCalendar(item)) {
                        checkImage.setImageResource(R.drawable.mytuner_vec_star_filled)
                    } else {
                        checkImage.setImageResource(R.drawable.mytuner_vec_star)
                    }
                }
            }
            else -> returnView = View(parent.context)
        }

        return returnView
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun areAllItemsEnabled(): Boolean {
        return true
    }

    /**
     * Only groups are counted, so a list holding just title rows is still not empty.
     */
    override fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    /**
     * Expanding and collapsing need no extra work here, because getGroupView redraws the arrow
     * from isExpanded.
     */
    override fun onGroupExpanded(groupPosition: Int) {}

    override fun onGroupCollapsed(groupPosition: Int) {}

    override fun getCombinedChildId(groupId: Long, childId: Long): Long {
        val GROUP_MULTIPLIER = 200000
        // Combined id = groupId * 200000 + childId with the sign bit set, so group 3, child 7 gives
        // 600007 with the top bit on, which keeps child ids apart from the non-negative group ids.
        // Ids stay distinct while every group has fewer than 200000 children. The math is done in
        // Long, so it cannot overflow Int.
        return Long.MIN_VALUE or (groupId * GROUP_MULTIPLIER + childId)
    }

    override fun getCombinedGroupId(groupId: Long): Long {
        return groupId
    }

    override fun registerDataSetObserver(observer: DataSetObserver) {
        super.registerDataSetObserver(observer)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver) {
        super.unregisterDataSetObserver(observer)
    }
}
