/*
 * Holds the repository through which station metadata is fetched.
 */
package app.metadata

import app.repository.MainRepository

class RxServerMetadataObservable(val api: MainRepository)
