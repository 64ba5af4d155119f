package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.objects.Genre
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class MainRepository {


    private val localRepo: LocalRepository
    private val generalRepo: GeneralRepository
    private val radiosRepo: RadiosRepository
    private val podcastsRepo: PodcastsRepository

    suspend fun requestRadioGenres(radioId: Long) : List<Genre> {
        return when(val result = generalRepo.getRadioGenres(radioId)) {
            is GenericViewResult.Ok -> {
                result.value.map {
                    Genre(it)
                }
            }
            is GenericViewResult.Error -> {
                // Callers cannot tell a failed request from a radio with no genres.
                emptyList()
            }
        }
    }

    // Keys: 0 = radio ids, 1 = podcast ids, 2 = song ids, 5 = sync timestamp
    suspend fun requestFavorites() : HashMap<Int, List<Long>> {
        val hs = hashMapOf<Int, List<Long>>()
        val radiosList = arrayListOf<Long>()
        val podcastsList = arrayListOf<Long>()
        val songsList = arrayListOf<Long>()

        when (val result = generalRepo.requestFavorites()) {
            is GenericViewResult.Ok -> {
                val favsResult = (result.value as APIResponse.Favorites)
                favsResult.mFavorites?.let {
                    for (f in it) {
                        // Each favorite lands in one list only. A radio id wins over a podcast id,
                        // which wins over a song id, and entries with none of the three are
                        // dropped.
                        if (f.mRadioId != null) {
                            radiosList.add(f.mRadioId)
                        } else if (f.mPodcastId != null) {
                            podcastsList.add(f.mPodcastId)
                        } else if (f.mSongId != null) {
                            songsList.add(f.mSongId)
                        }
                    }
                    // Keys 0 to 2 exist only when mFavorites is non-null. An empty favorites list
                    // still yields three empty lists.
                    hs[0] = radiosList
                    hs[1] = podcastsList
                    hs[2] = songsList
                }
                // The timestamp is stored whenever the call succeeds, even when mFavorites is
                // null. On Error the map comes back empty, with not even key 5.
                hs[5] = arrayListOf(favsResult.mTimestamp)
            }
            is GenericViewResult.Error -> {
            }
        }

        return hs
    }

    suspend fun addAllLocalFavorites(localFavorites: List<UserSelectedEntity>) {
        // An empty list skips the remote call.
        if (localFavorites.isNotEmpty())
            generalRepo.addFavoriteList(localFavorites)
    }

    suspend fun addFavorite(localFavorite: UserSelectedEntity) : Boolean {
        val result = generalRepo.addFavorite(localFavorite)
        // The remote add has already run, so a local save failure returns false without undoing
        // it.
        if (localFavorite is Podcast)
            try {
                podcastsRepo.addLocalPodcast(localFavorite)
            } catch (e: Throwable) { return false }

        if (localFavorite is Song)
            try {
                localRepo.addSong(localFavorite)
            } catch (e: Throwable) { return false }

        return result is GenericViewResult.Ok
    }

    suspend fun removeFavoriteList(favorites: List<UserSelectedEntity>) {
        if (favorites.isNotEmpty())
            generalRepo.removeFavoriteList(favorites)
    }

    suspend fun removeFavorite(localFavorite: UserSelectedEntity) : Boolean {
        val result = generalRepo.removeFavorite(localFavorite)
        return result is GenericViewResult.Ok
    }

    suspend fun requestRadioList(listId: Long) : List<Radio> {
        // Keeps the DAO loads off the caller's thread.
        return withContext(Dispatchers.IO) {
            val result = radiosRepo.requestRadioList(listId)
            // A null DAO gives an empty list whatever the remote result. One failed load also
            // empties the whole list, so results are never partial.
            localRepo.daoSession.gdaoRadioDao?.let { radiosDao ->
                when (result) {
                    is GenericViewResult.Ok -> {
                        try {
                            (result.value as APIResponse.RadiosList).mRadios.map { Radio(radiosDao.load(it)) }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            listOf()
                        }
                    }
                    is GenericViewResult.Error -> {
                        result.exception.printStackTrace()
                        listOf()
                    }
                }
            } ?: listOf()
        }
    }

}
