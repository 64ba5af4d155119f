/*
 * Pairs one server metadata response with the date taken just before requesting it.
 */
package com.garlano.mytunerlib.player.service.metadata

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

import java.util.Date

class RxServerMetadataResult(val apiMetadata: APIResponse.RadioMetadata, val requestDate: Date)
