/*
 * Builds a map from state id to state name for the given cities, loading each state through the
 * state DAO. States that fail to load or have no name are left out, and with no session the map is
 * empty.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.City

import java.util.HashMap

class GetStateNameForCities(private val cities: List<City>) {
    suspend operator fun invoke(): HashMap<Long, String> {
        return MyTunerApp.instance.session?.stateDao?.let { stateDao ->
            val mapped = HashMap<Long, String>()
            for (city in cities) {
                // each state is loaded once
                if (!mapped.containsKey(city.stateId)) {
                    (stateDao.load(city.stateId) as database.entities.StateEntry?)?.name?.let {
                        mapped[city.stateId] = it
                    }
                }
            }
            return@let mapped
        } ?: HashMap()
    }
}
