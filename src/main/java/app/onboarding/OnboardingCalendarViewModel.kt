/*
 * Loads sport interest groups from the main repository and splits them into two sorted maps:
 * groups whose country matches the given code, and all the rest. Each group maps to one
 * TeamSportCalendar per station id, with the radio looked up in the radios repository. When the
 * coroutine ends, the pair of maps is posted to groupsLiveData.
 */
package app.onboarding

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.LocalDataAccess
import app.repository.MainRepository
import app.repository.RadiosRepository
import app.schedule.SportInterest
import app.schedule.TeamSportCalendar
import dagger.android.support.DaggerApplication
import comparators.RadioComparators
import java.util.TreeMap
import javax.inject.Inject
import kotlinx.coroutines.launch

class OnboardingCalendarViewModel @Inject constructor(
    application: DaggerApplication,
    val mainRepo: MainRepository,
    val radiosRepo: RadiosRepository,
    val localRepo: LocalDataAccess,
) : AndroidViewModel(application) {

    /**
     * Holds the pair of matching-country groups and other groups; it stays empty until
     * getInterests runs.
     */
    val groupsLiveData = MutableLiveData<Pair<TreeMap<SportInterest, List<TeamSportCalendar>>, TreeMap<SportInterest, List<TeamSportCalendar>>>>()


    fun getInterests(lastCountryCode: String) {
        viewModelScope.launch {
            val allGroups = mainRepo.requestSportsInterests()
            // Keys are ordered by the given comparator, so a group that compares equal to an
            // earlier one replaces that entry rather than adding a second.
            val firstGroupsMap = TreeMap<SportInterest, List<TeamSportCalendar>>(ComparatorHolder.comparator)
            val secondGroupsMap = TreeMap<SportInterest, List<TeamSportCalendar>>(RadioComparators.comparator)

            // If no country is found for the code, countryId is null and every group lands in the
            // second map.
            val countryId = localRepo.getCountryByCode(lastCountryCode)?.countryId

            // Groups of the given country go first, all the others second
            allGroups.forEach { group ->
                if (countryId != null && group.countryId == countryId) {
                    // A group with null stations still gets an entry with an empty list; each
                    // station id is turned into a Long and looked up one at a time.
                    group.stations?.let { stations ->
                        firstGroupsMap[group] =
                            stations.map {
                                TeamSportCalendar(
                                    group.teamId,
                                    it.toLong(),
                                    radiosRepo.getRadioById(it.toLong())
                                )
                            }
                    } ?: kotlin.run {
                        firstGroupsMap[group] = emptyList()
                    }
                }
            }

            // This pass uses the negated test on the same list, so each group lands in exactly one
            // of the two maps.
            allGroups.forEach { group ->
                if (countryId == null || group.countryId != countryId) {
                    group.stations?.let { stations ->
                        secondGroupsMap[group] =
                            stations.map {
                                TeamSportCalendar(
                                    group.teamId,
                                    it.toLong(),
                                    radiosRepo.getRadioById(it.toLong())
                                )
                            }
                    } ?: kotlin.run {
                        secondGroupsMap[group] = emptyList()
                    }
                }
            }
            // postValue hands the pair to observers on the main thread; if two calls post before
            // delivery, observers see only the later pair.
            groupsLiveData.postValue(Pair(firstGroupsMap, secondGroupsMap))
        }
    }


}
