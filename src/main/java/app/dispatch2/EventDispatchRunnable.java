/*
 * Packs two objects and an integer opcode into one Runnable, so a caller can hand a deferred
 * action to an executor or handler. run() casts the stored target and payload to the types the
 * chosen case expects and then performs that one action. The typed constructors fix the opcode at
 * 8 or 0, while the general constructor relies on its caller to pair the opcode with matching
 * object types. A mismatch shows up only as a ClassCastException inside run(). Any opcode outside
 * 0 to 12 falls into the default branch, which treats the objects as a WearableListenerHolder and
 * a zzag.
 */
package app.dispatch2;

import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.analytics.zzh;
import com.google.android.gms.analytics.zzr;
import com.google.android.gms.analytics.zzs;
import com.google.android.gms.analytics.zzt;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.zada;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.iid.zzi;
import com.google.android.gms.internal.measurement.zzcf;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzaw;
import com.google.android.gms.measurement.internal.zzdx;
import com.google.android.gms.measurement.internal.zzfr;
import com.google.android.gms.measurement.internal.zzgu;
import com.google.android.gms.measurement.internal.zzhx;
import com.google.android.gms.measurement.internal.zzie;
import com.google.android.gms.measurement.internal.zzjl;
import com.google.android.gms.measurement.internal.zzjm;
import com.google.android.gms.measurement.internal.zzkt;
import com.google.android.gms.measurement.internal.zzku;
import com.google.android.gms.measurement.internal.zzkw;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.internal.zzag;
import com.google.android.gms.wearable.internal.zzfw;

import logging.AnalyticsLogger;
import ipc.ServiceRequest;
import tasks.SuccessListenerHolder;
import wearable.WearableListenerHolder;

import java.util.HashSet;
import java.util.List;

/**
 * Runs one of several fixed actions, chosen by the opcode, on the two stored objects.
 */
public final class EventDispatchRunnable implements Runnable {

    /**
     * First stored object, usually the receiver of the action; the typed constructors put the
     * Runnable (opcode 8) or the BroadcastResult (opcode 0) here instead.
     */
    public final Object target;
    /**
     * Second stored object, usually the argument of the action; for opcodes 0 and 8 it holds the
     * holder or worker that acts.
     */
    public final Object payload;
    /**
     * Chooses the branch in run(); it is final, so an instance performs the same kind of action
     * each time it runs.
     */
    public final int opcode;

    /**
     * Builds the opcode 8 task, storing the worker as payload and the runnable as target.
     */
    public EventDispatchRunnable(zzkt worker, Runnable runnable) {
        this.opcode = 8;
        this.payload = worker;
        this.target = runnable;
    }

    /**
     * General constructor; the caller must pick an opcode whose case casts target and payload to
     * the classes actually passed.
     */
    public EventDispatchRunnable(Object target, Object payload, int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Builds the opcode 0 task, storing the result as target and the holder as payload, which is
     * the crossed order case 0 reads them back in.
     */
    public EventDispatchRunnable(BroadcastHolder holder, BroadcastResult result) {
        this.opcode = 0;
        this.payload = holder;
        this.target = result;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0:
                BroadcastHolder broadcastHolder = (BroadcastHolder) this.payload;
                BroadcastResult broadcastResult = (BroadcastResult) this.target;
                // When the manager has a listener, the result goes to onResult with a null second
                // argument; otherwise the result is not delivered and only a message is passed to
                // zzb.zzo.
                if (((BroadcastManager) broadcastHolder.owner.manager).listener != null) {
                    ((BroadcastManager) broadcastHolder.owner.manager).listener.onResult(broadcastResult, null);
                } else {
                    ((BroadcastManager) broadcastHolder.owner.manager).getClass();
                    zzb.zzo("BillingClient", "No valid listener is set in BroadcastManager");
                }
                return;
            case 1:
                zzh measurement = (zzh) this.payload;
                // zze receives the payload before the zzs entries listed by zzr.zzf are each run
                // through zza.
                measurement.zzd().zze(measurement);
                for (zzs entry : (List<zzs>) zzr.zzf((zzr) this.target)) {
                    entry.zza();
                }
                zzh submitted = (zzh) this.payload;
                // These checks throw if run() executes on the main thread or if the payload's
                // zzm() is false, so this case must run on a worker thread after submission.
                Preconditions.checkNotMainThread("deliver should be called from worker thread");
                Preconditions.checkArgument(submitted.zzm(), "Measurement must be submitted");
                List<zzt> transports = submitted.zzf();
                // With no transports the case simply returns and nothing is delivered.
                if (!transports.isEmpty()) {
                    // Keeps the Uris already used so each distinct Uri receives the payload once;
                    // for transports with Uris A, B, A, zze is called on the first two only.
                    HashSet hashSet = new HashSet();
                    for (zzt transport : transports) {
                        Uri uri = transport.zzb();
                        if (!hashSet.contains(uri)) {
                            hashSet.add(uri);
                            transport.zze(submitted);
                        }
                    }
                    return;
                }
                return;
            case 2:
                try {
                    // The BasePendingResult.zaa flag is TRUE only while onSuccess runs; the
                    // finally block sets it back to FALSE whether the callback returns or throws.
                    BasePendingResult.zaa.set(Boolean.TRUE);
                    // The object from zada.zaa must be non-null or checkNotNull throws; the
                    // PendingResult returned by onSuccess is sent as message 0 through the handler
                    // from zada.zab.
                    PendingResult result = Preconditions.checkNotNull(zada.zaa((zada) this.target)).onSuccess((Result) this.payload);
                    zada.zab((zada) this.target).sendMessage(zada.zab((zada) this.target).obtainMessage(0, result));
                } catch (RuntimeException e) {
                    // Any RuntimeException, including one from checkNotNull, is sent instead as
                    // message 1 carrying the exception.
                    zada.zab((zada) this.target).sendMessage(zada.zab((zada) this.target).obtainMessage(1, e));
                } finally {
                    BasePendingResult.zaa.set(Boolean.FALSE);
                    // Runs on every path after the message is sent: zaf receives the payload, then
                    // the client from zae is handed the target.
                    zada.zaf((zada) this.target, (Result) this.payload);
                    GoogleApiClient client = (GoogleApiClient) zada.zae((zada) this.target).get();
                    // get() may yield null, in which case zap is skipped.
                    if (client != null) {
                        client.zap((zada) this.target);
                    }
                }
                return;
            case 3:
                // Level 3 is Log.DEBUG, so the message is written only when debug logging is
                // enabled for the tag.
                if (Log.isLoggable("EnhancedIntentService", 3)) {
                    Log.d("EnhancedIntentService", "bg processing of the intent starting now");
                }
                // The intent goes to the handler from zzi.zzd, then finish() is called on the
                // request; if handleIntent throws, finish() is not reached.
                zzi.zzd((zzi) this.target).handleIntent(((ServiceRequest) this.payload).intent);
                ((ServiceRequest) this.payload).finish();
                return;
            case 4:
                // zzfr.zzA receives the payload first, then zzH receives the payload's zzg field.
                zzfr.zzA((zzfr) this.target, (zzgu) this.payload);
                ((zzfr) this.target).zzH(((zzgu) this.payload).zzg);
                return;
            case 5:
                zzhx measurementService = (zzhx) this.target;
                Bundle bundle = (Bundle) this.payload;
                // zzg and zza run before the bundle is read.
                measurementService.zzg();
                measurementService.zza();
                // The bundle must be non-null, name and origin must be non-empty strings and value
                // must be present; otherwise Preconditions throws out of run() before anything is
                // stored.
                Preconditions.checkNotNull(bundle);
                String name = (String) Preconditions.checkNotEmpty(bundle.getString("name"));
                String origin = (String) Preconditions.checkNotEmpty(bundle.getString("origin"));
                Preconditions.checkNotNull(bundle.get("value"));
                // When zzJ() is false only a log entry is made and the property is not stored.
                if (!measurementService.zzt.zzJ()) {
                    AnalyticsLogger.log(measurementService.zzt, "Conditional property not set since app measurement is disabled");
                    return;
                }
                // getLong yields 0 when triggered_timestamp is absent.
                zzkw property = new zzkw(name, bundle.getLong("triggered_timestamp"), bundle.get("value"), origin);
                zzaw triggeredEvent;
                zzaw timedOutEvent;
                zzaw expiredEvent;
                // Builds the triggered, timed-out and expired events from their name and params
                // keys, each with app_id and origin; if any zzz call throws
                // IllegalArgumentException, the whole property is dropped without a log entry.
                try {
                    triggeredEvent = measurementService.zzt.zzv().zzz(bundle.getString("app_id"), bundle.getString("triggered_event_name"), bundle.getBundle("triggered_event_params"), origin, 0, true, true);
                    timedOutEvent = measurementService.zzt.zzv().zzz(bundle.getString("app_id"), bundle.getString("timed_out_event_name"), bundle.getBundle("timed_out_event_params"), origin, 0, true, true);
                    expiredEvent = measurementService.zzt.zzv().zzz(bundle.getString("app_id"), bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), origin, 0, true, true);
                } catch (IllegalArgumentException e) {
                    return;
                }
                // Combines the property with the three events and the creation_timestamp,
                // trigger_timeout and time_to_live values, then passes it to zzE.
                zzac conditionalProperty = new zzac(bundle.getString("app_id"), origin, property, bundle.getLong("creation_timestamp"), false, bundle.getString("trigger_event_name"), timedOutEvent, bundle.getLong("trigger_timeout"), triggeredEvent, bundle.getLong("time_to_live"), expiredEvent);
                measurementService.zzt.zzt().zzE(conditionalProperty);
                return;
            case 6:
                zzjm serviceClient = (zzjm) this.target;
                zzdx remoteService = zzjm.zzh(serviceClient);
                // With no service from zzjm.zzh, the failure text goes to l_2.f and nothing is
                // sent.
                if (remoteService == null) {
                    androidx.fragment.app.l_2.f(serviceClient.zzt, "Failed to send current screen to service");
                    return;
                }
                try {
                    zzie screen = (zzie) this.payload;
                    // A null payload sends 0 and two nulls; otherwise the zzie's zzc, zza and zzb
                    // fields are sent, with the package name from zzau() in both cases.
                    if (screen == null) {
                        remoteService.zzq(0, (String) null, (String) null, serviceClient.zzt.zzau().getPackageName());
                    } else {
                        remoteService.zzq(screen.zzc, screen.zza, screen.zzb, serviceClient.zzt.zzau().getPackageName());
                    }
                    // zzp runs only after zzq succeeds; a RemoteException skips it and is logged
                    // through zzay().zzd().
                    zzjm.zzp((zzjm) this.target);
                    return;
                } catch (RemoteException e) {
                    ((zzjm) this.target).zzt.zzay().zzd().zzb("Failed to send current screen to the service", e);
                    return;
                }
            case 7:
                // The flag reset, the zzL check and the zzJ handoff all happen while holding the
                // target's monitor, so they form one step against other code locked on that
                // object.
                synchronized (((zzjl) this.target)) {
                    zzjl.zza((zzjl) this.target, false);
                    // The payload service is passed to zzJ only when zzL() is false.
                    if (!((zzjl) this.target).zza.zzL()) {
                        ((zzjl) this.target).zza.zzt.zzay().zzc().zza("Connected to remote service");
                        ((zzjl) this.target).zza.zzJ((zzdx) this.payload);
                    }
                }
                return;
            case 8:
                zzkt worker = (zzkt) this.payload;
                Runnable runnable = (Runnable) this.target;
                // The order is zzA, then zzz with the stored runnable, then zzX.
                worker.zzA();
                worker.zzz(runnable);
                worker.zzX();
                return;
            case 9:
                // zzy receives the payload before zzS runs on the same target.
                zzkt.zzy((zzkt) this.target, (zzku) this.payload);
                ((zzkt) this.target).zzS();
                return;
            // zzP on zza.zzv() receives the payload zzcf together with the value of zza.zzI().
            case 10:
                ((AppMeasurementDynamiteService) this.target).zza.zzv().zzP((zzcf) this.payload, ((AppMeasurementDynamiteService) this.target).zza.zzI());
                return;
            case 11:
                // The null check and the onSuccess call happen while holding the holder's lock;
                // getResult() is read only when a listener is set.
                synchronized (((SuccessListenerHolder) this.target).lock) {
                    SuccessListenerHolder successListenerHolder = (SuccessListenerHolder) this.target;
                    if (successListenerHolder.listener != null) {
                        ((OnSuccessListener) successListenerHolder.listener).onSuccess(((Task) this.payload).getResult());
                    }
                }
                return;
            // Forwards the payload to onPeerConnected.
            case 12:
                ((WearableListenerHolder) this.target).listener.onPeerConnected((zzfw) this.payload);
                return;
            // Every opcode not matched above, not only 13, reaches this branch and calls
            // onCapabilityChanged.
            default:
                ((WearableListenerHolder) this.target).listener.onCapabilityChanged((zzag) this.payload);
                return;
        }
    }
}
