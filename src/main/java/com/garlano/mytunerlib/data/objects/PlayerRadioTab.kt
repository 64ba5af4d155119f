/*
 * Bundles a type code and playable id with optional navigation items, radio details and program
 * list, all reassignable.
 */
package com.garlano.mytunerlib.data.objects

import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

data class PlayerRadioTab(var mType : Int, var mPlayableId : Long, var mItems : List<NavigationItem>?, var mDetails: APIResponse.RadioDetails?, var mPrograms : APIResponse.RadioProgramList?) {
}
