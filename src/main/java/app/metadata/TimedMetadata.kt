/*
 * Pairs a station's raw metadata with a timestamp.
 */
package app.metadata

import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import java.util.Date

class TimedMetadata(val metadata: APIResponse.RadioMetadata, val timestamp: Date)
