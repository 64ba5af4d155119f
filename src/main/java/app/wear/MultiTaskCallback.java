/*
 * Holds three untyped values and implements several unrelated callback interfaces. Each callback
 * casts the fields to the types it needs, so an instance works only for the callback its
 * constructor arguments were arranged for; any other use throws ClassCastException. The callbacks
 * send a text message to a wearable node, maintain the events table, attach a listener once a
 * provider arrives, build a metrics record, and store a refreshed messaging token.
 */
package app.wear;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.billing2.TaskCallbacks;

import app.inputcontent.BoundCallback;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.xiaomi.xms.wearable.node.Node;

import java.util.HashSet;

import lg.d0_2;
import lg.i0_2;

import mm.z_2;

public final class MultiTaskCallback implements vk.d_2, g9.o.a_2, db.j_2.a_2, OnSuccessListener, qg.a_2.a_3, SuccessContinuation {

    /**
     * The callbacks read these fields in different roles: first is a String in a, apply, f and
     * then, but a d0_2 logger in onSuccess.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public MultiTaskCallback(Object obj, Object obj2, Object obj3) {
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    // Overload that takes the string argument in the middle position and stores it as the first value
    public MultiTaskCallback(Object obj, String str, Object obj2) {
        // Overload resolution picks this constructor whenever the middle argument's static type is
        // String. A call such as (client, message, node) therefore stores first=message and
        // second=client, which is the layout that a and then read.
        this.second = obj;
        this.first = str;
        this.third = obj2;
    }

    @Override
    public final void a(vk.b_2 emitter) {
        String message = (String) this.first;
        XiaomiWearClient client = (XiaomiWearClient) this.second;
        Node node = (Node) this.third;
        byte[] bytes = z_2.e(message);
        // A failed send settles the same emitter through PermissionResultListener, which sends
        // errors that cannot be delivered to RxJavaPlugins.onError.
        client.getMessageApi().sendMessage(node.id, bytes).addOnSuccessListener(new TaskCallbacks(emitter, 5)).addOnFailureListener(new PermissionResultListener(emitter));
    }

    @Override
    public final Object apply(Object obj) {
        g9.o eventStore = (g9.o) this.second;
        String updateSql = (String) this.first;
        String selectSql = (String) this.third;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        w8.b_2 encoding = g9.o.o;
        // The update statement runs before the select, so the rows passed to g9.o.x already
        // reflect it.
        database.compileStatement(updateSql).execute();
        g9.o.x(database.rawQuery(selectSql, null), new BoundCallback(eventStore, 12));
        // The purge runs last. An event with 15 attempts survives, and one with 16 or more is
        // deleted. The method always returns null.
        database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
        return null;
    }

    @Override
    public final void f(qg.b_2 provider) {
        i0_2.b_2 listenerState = (i0_2.b_2) this.second;
        String origin = (String) this.first;
        ze.a_2.b_2 listener = (ze.a_2.b_2) this.third;
        // Registration happens only while b differs from i0_2.b_2.c; the handle returned by
        // c(origin, listener) then replaces b.
        if (listenerState.b != i0_2.b_2.c) {
            ze.a_2.a_3 handle = listenerState.b = ((ze.a_2) provider.get()).c(origin, listener);
            // Under the state's lock, entries gathered in a before registration are handed to the
            // new handle once. The set is then replaced with an empty one, so they are not passed
            // again.
            synchronized (listenerState) {
                if (!listenerState.a.isEmpty()) {
                    handle.a(listenerState.a);
                    listenerState.a = new HashSet<>();
                }
            }
        }
    }

    @Override
    public final void invoke(Object obj) {
        l9.b_2 listener = (l9.b_2) obj;
        listener.A();
        listener.V();
        listener.z();
    }

    @Override
    public final void onSuccess(Object p0) {
        d0_2 metricsLogger = (d0_2) this.first;
        pg.i_2 campaign = (pg.i_2) this.second;
        bg.n_2.a_2 eventType = (bg.n_2.a_2) this.third;
        // The completed task's result is the installation id string that goes into the record.
        String installationId = (String) p0;
        d0_2.b_2 sink = metricsLogger.a;
        // The event type is turned into a code through the static table d0_2.h. That code is
        // written into the builder's message k, and the built message's bytes go to the sink a,
        // cast to BoundCallback.
        bg.h_2 code = (bg.h_2) d0_2.h.get(eventType);
        com.google.protobuf.n_2.a_2 newBuilder = metricsLogger.a(campaign, installationId);
        newBuilder.s();
        bg.a_2.I((bg.a_2) newBuilder.k, code);
        byte[] bytes = ((bg.a_2) newBuilder.q()).p();
        ((BoundCallback) sink).e(bytes);
    }

    @Override
    public final Task then(Object obj) {
        FirebaseMessaging messaging = (FirebaseMessaging) this.second;
        String authorizedEntity = (String) this.first;
        com.google.firebase.messaging.a_2.a_3 storedToken = (com.google.firebase.messaging.a_2.a_3) this.third;
        String token = (String) obj;
        com.google.firebase.messaging.a_2 store = FirebaseMessaging.c(messaging.d);
        String senderId = messaging.d();
        String firebaseInstallationsId = messaging.i.a();
        // The write happens under the store's lock. When a_3.a returns null nothing is saved, but
        // the token is still returned.
        synchronized (store) {
            // The encoded entry combines the token, the installations id and the current time in
            // milliseconds.
            String encodedToken = com.google.firebase.messaging.a_2.a_3.a(token, firebaseInstallationsId, System.currentTimeMillis());
            if (encodedToken != null) {
                SharedPreferences.Editor edit = store.a.edit();
                edit.putString(store.a(senderId, authorizedEntity), encodedToken);
                edit.commit();
            }
        }
        // The NEW_TOKEN intent goes out only when no token was stored or the token changed, and
        // only for the app named "[DEFAULT]". A token equal to the stored one sends nothing.
        if (storedToken == null || !token.equals(storedToken.a)) {
            ve.d_2 firebaseApp = messaging.a;
            firebaseApp.a();
            if ("[DEFAULT]".equals(firebaseApp.b)) {
                // Level 3 is Log.DEBUG, so the app name is logged only when debug logging is
                // enabled for this tag.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    StringBuilder append = android.support.v4.media.b_2.e("Invoking onNewToken for app: ");
                    ve.d_2 firebase = messaging.a;
                    firebase.a();
                    Log.d("FirebaseMessaging", append.append(firebase.b).toString());
                }
                Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                intent.putExtra("token", token);
                new wg.k_2(messaging.d).c(intent);
            }
        }
        // Whatever happened above, the result is an already completed task holding the token.
        return Tasks.forResult(token);
    }
}
