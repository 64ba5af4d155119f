/*
 * Exposes the stored OpenUDID to bound clients through a raw Binder: every transaction, whatever
 * its code, gets a reply with the caller's request id and the value saved under the openudid
 * preference key.
 */
package com.garlano.mytunerlib.utility.openudid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public class OpenUDID_service extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                SharedPreferences sharedPrefs = getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
                // Echo the request id back, followed by the stored OpenUDID
                int respondId = data.readInt();
                reply.writeInt(respondId);
                // getString yields null when no value has been saved, so the reply then carries a
                // null string.
                reply.writeString(sharedPrefs.getString("openudid", null));
                return true;
            }
        };
    }

}
