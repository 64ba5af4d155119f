// Stand-in for Google's App Invites API (see AppInvite.java).
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Result;

public interface AppInviteInvitationResult extends Result {
}
