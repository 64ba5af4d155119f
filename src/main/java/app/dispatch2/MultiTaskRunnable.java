/*
 * Packs two objects and an opcode into one Runnable, whose run() casts them to the types the
 * chosen case expects and performs one fixed action. The actions include timing out pending work,
 * completing Task continuations, reading measurement values and forwarding wearable callbacks. The
 * constructors differ only in argument order, so the opcode passed must match the order used.
 * Opcodes above 15, and negative ones, reach the default branch, which runs a TaskRunnable and
 * reports any Exception to a SwitchingDelegate.
 */
package app.dispatch2;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import session.SessionHelper;

import com.google.android.gms.cast.internal.zza;
import com.google.android.gms.cast.internal.zzw;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.iid.zzaa;
import com.google.android.gms.internal.measurement.zzcf;
import com.google.android.gms.internal.measurement.zzpa;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzdu;
import com.google.android.gms.measurement.internal.zzgj;
import com.google.android.gms.measurement.internal.zzhx;
import com.google.android.gms.measurement.internal.zzjl;
import com.google.android.gms.measurement.internal.zzjm;
import com.google.android.gms.measurement.internal.zzkt;
import com.google.android.gms.measurement.internal.zzq;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.wearable.internal.zzfj;
import com.google.android.gms.wearable.internal.zzi;

import adapter.SwitchingDelegate;
import work.TaskRunnable;
import marker.SyntheticMarker;
import tasks.TaskCompletionSource2;
import tasks.TaskDelegate;
import wearable.WearableListenerHolder;
import ipc.MessengerIpcClient;
import ipc.PendingIpcRequest;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs one of several fixed actions, chosen by the opcode, on the two stored objects.
 */
public final class MultiTaskRunnable implements Runnable {

    /**
     * Usually the object acted on or passed along, such as the Future, Task, request or callback
     * value.
     */
    public final Object payload;
    /**
     * Usually the receiver or context of the action, such as the client, delegate or listener
     * holder.
     */
    public final Object target;
    /**
     * Selects the single case that run() performs; it is fixed at construction.
     */
    public final int opcode;

    /**
     * Stores payload first and target second.
     */
    public MultiTaskRunnable(Object payload, Object target, int opcode) {
        this.opcode = opcode;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Takes target before payload, the reverse of the first constructor.
     */
    public MultiTaskRunnable(Object target, Object payload, int opcode, SyntheticMarker marker) {
        this.opcode = opcode;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Stores the task argument as target and the payload argument as payload.
     */
    public MultiTaskRunnable(Object target, Object payload, Object task, int opcode) {
        this.opcode = opcode;
        this.payload = payload;
        this.target = task;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0:
                Future future = (Future) this.payload;
                Runnable runnable = (Runnable) this.target;
                // Acts as a timeout: only a future that has neither completed nor been cancelled
                // is cancelled with interruption, a message is passed to zzb.zzo and the optional
                // runnable is run; a finished future leaves everything untouched.
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    zzb.zzo("BillingClient", "Async task is taking too long, cancel it!");
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return;
            case 1:
                // zzw.zzH receives the payload zzw together with the target zza.
                zzw.zzH((zzw) this.payload, (zza) this.target);
                return;
            case 2:
                MessengerIpcClient ipcClient = (MessengerIpcClient) this.payload;
                int reqId = ((PendingIpcRequest) this.target).requestId;
                // The lookup, removal, failure and onRequestFinished call happen under the
                // client's monitor; if the id is no longer in pendingRequests, the timeout does
                // nothing.
                synchronized (ipcClient) {
                    PendingIpcRequest req = (PendingIpcRequest) ipcClient.pendingRequests.get(reqId);
                    if (req != null) {
                        // The capacity of 31 is only an initial size, and the builder grows for
                        // longer text.
                        Log.w("MessengerIpcClient", new StringBuilder(31).append("Timing out request: ").append(reqId).toString());
                        ipcClient.pendingRequests.remove(reqId);
                        // Fails the request with a zzaa built from code 3 and a timeout message,
                        // after it has been removed from the map.
                        req.fail(new zzaa(3, "Timed out waiting for response"));
                        ipcClient.onRequestFinished();
                    }
                }
                return;
            case 3:
                zzgj.zzc((zzgj) this.target).zzA();
                // After zzA, a payload whose zzc.zza() is null goes to zzN, and any other payload
                // goes to zzT.
                if (((zzac) this.payload).zzc.zza() == null) {
                    zzgj.zzc((zzgj) this.target).zzN((zzac) this.payload);
                    return;
                } else {
                    zzgj.zzc((zzgj) this.target).zzT((zzac) this.payload);
                    return;
                }
            case 4:
                zzgj.zzc((zzgj) this.target).zzA();
                zzkt service = zzgj.zzc((zzgj) this.target);
                zzq metadata = (zzq) this.payload;
                // zzg on zzaz() and zzB run first; metadata.zza must be a non-empty string, or
                // Preconditions throws before zzd receives the metadata.
                service.zzaz().zzg();
                service.zzB();
                Preconditions.checkNotEmpty(metadata.zza);
                service.zzd(metadata);
                return;
            case 5:
                zzhx measurementService = (zzhx) this.target;
                SessionHelper sessionHelper = measurementService.zzt.zzu();
                zzpa.zzc();
                // Resolves the id in order: null when the zzau setting is off, null without
                // ANALYTICS_STORAGE consent, null when the session has timed out at the current
                // time or the stored id is 0, and otherwise the stored id.
                Long sessionId = null;
                if (!sessionHelper.zzt.zzf().zzs((String) null, zzdu.zzau)) {
                    sessionHelper.zzt.zzay().zzl().zza("getSessionId has been disabled.");
                } else if (!sessionHelper.zzt.zzm().getConsentSettings().zzi(zzah.ANALYTICS_STORAGE)) {
                    sessionHelper.zzt.zzay().zzl().zza("Analytics storage consent denied; will not get session id");
                } else if (sessionHelper.zzt.zzm().isSessionTimedOut(sessionHelper.zzt.zzav().currentTimeMillis()) || sessionHelper.zzt.zzm().sessionIdPref.zza() == 0) {
                    sessionId = null;
                } else {
                    sessionId = Long.valueOf(sessionHelper.zzt.zzm().sessionIdPref.zza());
                }
                // A resolved id goes to zzU with the payload; otherwise zze(null) is called on the
                // payload, and a RemoteException from it is logged rather than thrown.
                if (sessionId != null) {
                    measurementService.zzt.zzv().zzU((zzcf) this.payload, sessionId);
                    return;
                }
                try {
                    ((zzcf) this.payload).zze((Bundle) null);
                    return;
                } catch (RemoteException e) {
                    measurementService.zzt.zzay().zzd().zzb("getSessionId failed with exception", e);
                    return;
                }
            case 6:
                AtomicReference atomicReference = (AtomicReference) this.payload;
                // Sets the reference and calls notify while holding its monitor, as Object.notify
                // requires, waking one thread waiting on it; the catch block notifies before
                // rethrowing, so a waiter is woken even when zzi throws.
                synchronized (atomicReference) {
                    try {
                        ((AtomicReference) this.payload).set(((zzhx) this.target).zzt.zzf().zzi((String) ((zzhx) this.target).zzt.zzh().zzl(), zzdu.zzL));
                        ((AtomicReference) this.payload).notify();
                    } catch (Throwable th) {
                        ((AtomicReference) this.payload).notify();
                        throw th;
                    }
                }
                return;
            case 7:
                // zzhx.zzx receives the payload Boolean, with true as its third argument.
                zzhx.zzx((zzhx) this.target, (Boolean) this.payload, true);
                return;
            case 8:
                // zzjm.zzo receives the zzjl target's zza field and the ComponentName.
                zzjm.zzo(((zzjl) this.target).zza, (ComponentName) this.payload);
                return;
            case 9:
                Task task = (Task) this.payload;
                // Completes the source held in second from the Continuation held in first; a
                // cancelled input task cancels the source without calling the continuation.
                if (task.isCanceled()) {
                    ((TaskCompletionSource2) ((TaskDelegate) this.target).second).setCanceled();
                    return;
                }
                // setResult is reached only when then() returns normally.
                Object result;
                try {
                    result = ((Continuation) ((TaskDelegate) this.target).first).then(task);
                } catch (RuntimeExecutionException e) {
                    if (e.getCause() instanceof Exception) {
                        ((TaskCompletionSource2) ((TaskDelegate) this.target).second).setException((Exception) e.getCause());
                    } else {
                        ((TaskCompletionSource2) ((TaskDelegate) this.target).second).setException(e);
                    }
                    return;
                } catch (Exception e) {
                    ((TaskCompletionSource2) ((TaskDelegate) this.target).second).setException(e);
                    return;
                }
                ((TaskCompletionSource2) ((TaskDelegate) this.target).second).setResult(result);
                return;
            case 10:
                // The null check and the onComplete call happen while holding the object in first
                // as a lock.
                synchronized (((TaskDelegate) this.target).first) {
                    OnCompleteListener listener = (OnCompleteListener) ((TaskDelegate) this.target).second;
                    if (listener != null) {
                        listener.onComplete((Task) this.payload);
                    }
                }
                return;
            case 11:
                Task continuationTask;
                try {
                    // The input's result is handed to the SuccessContinuation; failures map as in
                    // case 9, except that a CancellationException calls onCanceled instead of
                    // onFailure.
                    continuationTask = ((SuccessContinuation) ((TaskDelegate) this.target).first).then(((Task) this.payload).getResult());
                } catch (RuntimeExecutionException e) {
                    if (e.getCause() instanceof Exception) {
                        ((TaskDelegate) this.target).onFailure((Exception) e.getCause());
                    } else {
                        ((TaskDelegate) this.target).onFailure(e);
                    }
                    return;
                } catch (CancellationException e) {
                    ((TaskDelegate) this.target).onCanceled();
                    return;
                } catch (Exception e) {
                    ((TaskDelegate) this.target).onFailure(e);
                    return;
                }
                // A null task from then() is reported to the delegate as a NullPointerException
                // failure.
                if (continuationTask == null) {
                    ((TaskDelegate) this.target).onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                // Otherwise the delegate registers itself for success, failure and cancellation of
                // the returned task on TaskExecutors.zza, so it receives whichever outcome that
                // task reaches.
                Executor executor = TaskExecutors.zza;
                continuationTask.addOnSuccessListener(executor, (TaskDelegate) this.target);
                continuationTask.addOnFailureListener(executor, (TaskDelegate) this.target);
                continuationTask.addOnCanceledListener(executor, (TaskDelegate) this.target);
                return;
            case 12:
                // Completes the source with the Callable's value; an Exception is passed on
                // unchanged, and any other Throwable, such as an Error, is wrapped in a
                // RuntimeException first.
                try {
                    ((TaskCompletionSource2) this.payload).setResult(((Callable) this.target).call());
                    return;
                } catch (Exception e) {
                    ((TaskCompletionSource2) this.payload).setException(e);
                    return;
                } catch (Throwable e) {
                    ((TaskCompletionSource2) this.payload).setException(new RuntimeException(e));
                    return;
                }
            // Opcodes 13, 14 and 15 forward the payload to onMessageReceived, onConnectedNodes and
            // onEntityUpdate respectively.
            case 13:
                ((WearableListenerHolder) this.target).listener.onMessageReceived((zzfj) this.payload);
                return;
            case 14:
                ((WearableListenerHolder) this.target).listener.onConnectedNodes((List) this.payload);
                return;
            case 15:
                ((WearableListenerHolder) this.target).listener.onEntityUpdate((zzi) this.payload);
                return;
            // An Exception from the TaskRunnable is passed to setException on the
            // SwitchingDelegate, while an Error propagates out of run().
            default:
                try {
                    ((TaskRunnable) this.payload).run();
                } catch (Exception e) {
                    ((SwitchingDelegate) this.target).setException(e);
                }
        }
    }
}
