/*
 * Runs app startup work on a background job thread: it initializes the database and, only if that
 * succeeds, registers the device, sets up the home configuration and, for non-alarm apps, handles
 * invites and broadcasts completion. Each network call blocks for at most five seconds, and a
 * failure is printed and skipped so the later steps still run. registerDevice runs first because
 * both invite calls read the stored device token.
 */
package com.garlano.ituner.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;
import com.crashlytics.android.Crashlytics;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AppInitService extends JobIntentService {

    public static final String BROADCAST_INIT_FINISHED = "com.garlano.ituner.application.AppInitService.BROADCAST_INIT_FINISHED";
    /**
     * Boolean extra that is true only when this run newly found a sent invite accepted.
     */
    public static final String BROADCAST_INIT_FINISHED_EXTRA_SHOW_DIALOG
            = "com.garlano.ituner.application.AppInitService.BROADCAST_INIT_FINISHED_EXTRA_SHOW_DIALOG";

    public static final String EXTRA_INVITE_ID
            = "com.garlano.ituner.application.AppInitService.EXTRA_INVITE_ID";

    /**
     * Timeout in milliseconds shared by all three blocking network waits.
     */
    private static final int REGISTER_DEVICE_TIMEOUT = 5000;

    /**
     * Does nothing when the intent is null or carries no invite id; the accept result is discarded
     * and only waited on so that errors get logged.
     */
    private void processIncomingInvite(Intent intent) {
        final String invite = intent != null ? intent.getStringExtra(EXTRA_INVITE_ID) : null;

        if (!TextUtils.isEmpty(invite)) {
            final String codename = AppSettingsManager.getInstance().getAppCodename();
            final String deviceToken = Preferences.getDeviceToken();

            ListenableFuture<?> response = API.acceptInvite(codename, deviceToken, invite);
            try {
                response.get(REGISTER_DEVICE_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                // Restores the interrupt flag, which catching InterruptedException clears, so the
                // job's thread still sees the interruption.
                if (e instanceof InterruptedException) Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only on the run that first sees the invite accepted; once the flag is stored,
     * later runs skip the network and return false, so the dialog flag is raised at most once.
     */
    private boolean processSentInvites() {
        final String codename = AppSettingsManager.getInstance().getAppCodename();
        final String deviceToken = Preferences.getDeviceToken();

        if (!PreferencesHelpers.getBooleanSetting(this, R.string.pref_key_did_invite_successfully, false)) {
            ListenableFuture<APIResponse.CheckAppInvites> response = API.checkAppInvites(codename, deviceToken);
            try {
                final APIResponse.CheckAppInvites checkAppInvites = response.get(REGISTER_DEVICE_TIMEOUT, TimeUnit.MILLISECONDS);
                // A null response or a not-yet-accepted invite leaves the flag unset, so the next
                // start asks again.
                if (checkAppInvites != null && checkAppInvites.mInviteAccepted) {
                    PreferencesHelpers.setBooleanSetting(this, R.string.pref_key_did_invite_successfully, true);
                    return true;
                }
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                if (e instanceof InterruptedException) Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }
        return false;
    }

    private void registerDevice() {
        final String deviceToken = Preferences.getDeviceToken();
        // Registration happens only while no token is stored; after a token is saved, later starts
        // make no call.
        if (deviceToken == null || deviceToken.isEmpty()) {
            final String codename = AppSettingsManager.getInstance().getAppCodename();
            final ListenableFuture<APIResponse.RegisterDevice> response = API.registerDevice(codename, MyApplication.getInstance().getVersionName());

            try {
                APIResponse.RegisterDevice registerDevice = null;
                if (response != null) {
                    registerDevice = response.get(REGISTER_DEVICE_TIMEOUT, TimeUnit.MILLISECONDS);
                }

                // A missing token is not saved, so the stored value stays empty and the next start
                // retries.
                if (registerDevice != null && registerDevice.mDeviceToken != null) {
                    Preferences.setDeviceToken(registerDevice.mDeviceToken);
                }
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                if (e instanceof InterruptedException) Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }
    }

    private void reportInitFinished(boolean showDialog) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BROADCAST_INIT_FINISHED_EXTRA_SHOW_DIALOG, showDialog);
        EventsHelper.sendEvent(this, BROADCAST_INIT_FINISHED, bundle);
    }

    @Override
    public void onHandleWork(Intent intent) {
        try {
            // Exceptions are swallowed here; the isInitialized check below decides which path
            // runs.
            DatabaseManager.InitializeDB(this);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        if (DatabaseManager.isInitialized()) {
            registerDevice();
            AppSettingsManager.getInstance().initHomeConfiguration(this);
            // The alarm app variant skips both invite steps and sends no finish broadcast.
            if (!AppSettingsManager.getInstance().isAlarmApp()) {
                processIncomingInvite(intent);
                reportInitFinished(processSentInvites());
            }
        } else {
            // On a failed database start only this report is made; no broadcast is sent.
            Crashlytics.logException(new Exception("Database Initialization Error"));

        }
    }

    /**
     * Fixed job id passed with every enqueue for this service.
     */
    static final int JOB_ID = 937744085;

    /**
     * Queues the intent; onHandleWork later receives it on the job's background thread.
     */
    static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, AppInitService.class, JOB_ID, intent);
    }
}
