package app.api

import com.garlano.mytunerlib.data.remote.services.API

/** The `app.*` layer's names of the Retrofit services: the same interfaces as [API]. */
interface ApiServices {
    typealias RemoteApi = API.APIGeneralRemoteService
    typealias MetadataApi = API.APIMyTunerMetadataService
    typealias SearchRemoteService = API.APISearchRemoteService
    typealias StatsRemoteService = API.APIStatsRemoteService
    typealias AppleService = API.APIAppleService

    /** Injected into the `app.*` GeneralRepository; nothing calls it. */
    interface HuaweiCategoriesService
}
