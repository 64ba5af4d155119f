package com.garlano.mytunerlib.data.repository

import android.content.Context
import android.util.Log
import com.garlano.mytunerlib.data.objects.Genre
import com.garlano.mytunerlib.data.objects.MusicInterest
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.SportInterest
import com.garlano.mytunerlib.data.objects.Tab
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class MainRepository @Inject constructor(
        private val localRepo: LocalRepository,
        private val settingsRepository: SettingsRepository,
        private val geoRepository: GeoRepository,
        private val srRepository: StopReminderRepository,
        private val radiosRepo: RadiosRepository,
        private val generalRepo: GeneralRepository
) {

    suspend fun getHomeTabsItems(tabs: List<APIResponse.HomeTab>): List<Tab> {
        return withContext(Dispatchers.IO) {
            when (val result = radiosRepo.getHomeTabsRadios(tabs)) {
                is GenericViewResult.Ok -> {
                    // The cache is written before the list is returned. Write failures are logged
                    // and swallowed, so the caller still gets fresh data.
                    saveLocalHomeTabItems(result.value)
                    result.value
                }
                is GenericViewResult.Error -> throw result.exception
            }
        }
    }

    /**
     * No exception ever escapes, so callers cannot tell whether the cache was written.
     */
    suspend fun saveLocalHomeTabItems(tabs: List<Tab>): Any {
        return withContext(Dispatchers.IO) {
            try {
                // MODE_PRIVATE truncates the file, so each save replaces the previous cache.
                val fos = radiosRepo.context.openFileOutput("itunerhomecache", Context.MODE_PRIVATE)
                val os = ObjectOutputStream(fos)
                os.writeObject(tabs)
                os.close()
                fos.close()
            } catch (t: Throwable) {
                Log.e("HOME TABS", "An error occured saving home tabs: ${t.message}")
            }
        }
    }

    suspend fun getLocalHomeTabItems(): List<Tab>? {
        return withContext(Dispatchers.IO) {
            // A missing file, a stream error or a failed cast all end in null.
            try {
                val fis = radiosRepo.context.openFileInput("itunerhomecache")
                val input = ObjectInputStream(fis)
                // The cast checks only that the object is a List. Element types are erased at
                // runtime, so a cache holding other objects fails later, where a Tab is used.
                val tabsItems = input.readObject() as? List<Tab>
                input.close()
                fis.close()

                return@withContext tabsItems
            } catch (t: Throwable) {
                Log.e("HOME TABS", "An error occured reading home tabs: ${t.message}")
            }

            return@withContext null
        }
    }

    suspend fun requestMusicInterests(): List<MusicInterest> {
        val result = generalRepo.requestMusicInterests()

        if (result is GenericViewResult.Ok) {
            return result.value.mInterests.map { MusicInterest(it) }
        }

        return emptyList()
    }

    suspend fun requestWrappedMusicInterests(): GenericViewResult<List<MusicInterest>> {
        // This is always Ok, because request failures already became an empty list.
        return GenericViewResult.Ok(requestMusicInterests())
    }

    suspend fun requestSportsInterests(): List<SportInterest> {
        val result = generalRepo.requestSportsInterests()

        if (result is GenericViewResult.Ok) {
            return result.value.mSports.map { SportInterest(it) }
        }

        return emptyList()
    }

    suspend fun requestInterestStations(interestId: Long): List<Radio> {
        return withContext(Dispatchers.IO) {
            // Without a DAO, no radio can be resolved, so the request is skipped.
            val radioDao = localRepo.daoSession.gDAORadioDao ?: return@withContext emptyList<Radio>()
            val result = radiosRepo.requestInterestsStations()

            if (result is GenericViewResult.Ok) {
                // Radio ids absent from the local database are dropped. An unknown interestId
                // yields an empty list.
                return@withContext result.value.mInterests.firstOrNull { it.mId == interestId }?.mRadios?.mapNotNull { radioId ->
                    radioDao.load(radioId)?.let { Radio(it) }
                } ?: emptyList()
            }

            return@withContext emptyList<Radio>()
        }
    }

    suspend fun requestGenres(): GenericViewResult<List<Genre>> {
        return try {
            GenericViewResult.Ok(generalRepo.getGenres().map { Genre(it) })
        } catch (t: Throwable) {
            // The original throwable is not kept in the returned error.
            GenericViewResult.Error(Exception("Error doing query"))
        }
    }

    suspend fun requestGenresWithRadiosForCountry(countryId: Long): GenericViewResult<List<Genre>> {
        return generalRepo.getGenresWithRadiosForCountry(countryId)
    }
}
