package app.repository

import app.network.result.SimpleApiResult
import app.schedule.Stream
import app.util.NumberUtils
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import database.entities.StreamEntity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref.ObjectRef

class MainRepository (
	val session: Session,
	val radioRepo: RadioRepository
){

	/**
	 * Picks the station to show: the saved one, or else the country's first top radio with freshly
	 * fetched streams. The result is also written into resultHolder.
	 */
	class LastHeardStationLoader(
		private val saveRadioId: Long,
		private val resultHolder: ObjectRef<Radio?>,
		private val mainRepository: MainRepository
	) {
		suspend fun load(): Radio? {
			// -1 means no station was saved, so the top radio of the country is used instead
			if (saveRadioId != -1L) {
				resultHolder.element = mainRepository.requestRadio(saveRadioId)
			} else {
				val countryCode = mainRepository.session.userId

				val topTabs: List<Radio> = mainRepository.requestTopRadiosForCountry(countryCode, 1)
				// With no top radios, whatever resultHolder already held is returned unchanged,
				// which may be a value set before this call.
				if (topTabs.isEmpty()) {
					return resultHolder.element
				}

				resultHolder.element = topTabs[0]
				// element was just set from a non-empty list, so the -1 fallback only satisfies
				// the nullable type. If the stream fetch fails, the radio is still returned with
				// its existing streams.
				when (val request = mainRepository.radioRepo.getRadioStreams(resultHolder.element?.id ?: -1)) {
					is SimpleApiResult.Ok -> {
						val tabs: List<StreamEntity> = request.value
						resultHolder.element?.replaceStreams(tabs.map { Stream(it) })
						// Only runs after the streams were replaced, so the relabeled tracks are
						// the fetched ones.
						resultHolder.element?.tracks?.forEach {
							it.label = it.decodeUrl()
							it.token = "MINIPLAYER"
						}
					}
					is SimpleApiResult.Exception -> {

					}
				}
			}
			return resultHolder.element
		}
	}

	/**
	 * rhs is parsed into date1 and lhs into date2, so the order is the reverse of
	 * compareDates(lhs, rhs). A date that fails to parse is passed on as null. Locale.UK keeps day
	 * and month names in English whatever the device locale.
	 */
	class ApiPodcastEpisodeDateComparator<T> : Comparator<T> {
		override fun compare(lhs: T, rhs: T): Int {
			val date1: Date? = try {
				SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)
						.parse((rhs as APIResponse.PodcastEpisode).mPublishDate)
			} catch (e: ParseException) {
				null
			}
			val date2: Date? = try {
				SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)
						.parse((lhs as APIResponse.PodcastEpisode).mPublishDate)
			} catch (e: ParseException) {
				null
			}
			return NumberUtils.compareDates(date1, date2)
		}
	}

	/**
	 * Same reversed date ordering as ApiPodcastEpisodeDateComparator, but reads
	 * PodcastEpisode.publishDate.
	 */
	class PodcastEpisodeDateComparator<T> : Comparator<T> {
		override fun compare(lhs: T, rhs: T): Int {
			val date1: Date? = try {
				SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)
						.parse((rhs as PodcastEpisode).publishDate)
			} catch (e: ParseException) {
				null
			}
			val date2: Date? = try {
				SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)
						.parse((lhs as PodcastEpisode).publishDate)
			} catch (e: ParseException) {
				null
			}
			return NumberUtils.compareDates(date1, date2)
		}
	}
}
