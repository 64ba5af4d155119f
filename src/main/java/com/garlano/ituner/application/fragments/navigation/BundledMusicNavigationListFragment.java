/*
 * Shows a navigation list of bundled music, but first makes sure the song files exist and that
 * storage permission is granted. On onStart, hasMusicFiles checks the app's "music" assets and
 * then an expansion APK file matching the version and size from the settings. When the files are
 * missing, it starts the expansion downloader and shows an overlay with start and stop buttons;
 * otherwise it asks for storage permission and hides the overlay. The downloader service talks
 * back through a client stub: mDownloaderClient gets the service connection, state changes and
 * progress, and updates the overlay and message. Permission prompts are throttled by a static
 * timestamp, and a receiver registered between onStart and onStop refreshes the list adapter after
 * an in-app purchase succeeds.
 */
package com.garlano.ituner.application.fragments.navigation;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.data.expansion.DownloaderService;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.IOException;
import java.util.Locale;

public class BundledMusicNavigationListFragment extends NavigationListFragment {

    /**
     * Request codes that route onRequestPermissionsResult. START_DOWNLOAD_REQUEST retries the
     * download on grant, and READ_STORAGE_REQUEST toggles the permission overlay.
     */
    private static final int READ_STORAGE_REQUEST = 2;
    private static final int START_DOWNLOAD_REQUEST = 1;

    private static final String TAG = BundledMusicNavigationListFragment.class.getSimpleName();
    private static final String DOWNLOADING_TEXT = "Downloading...";
    private static final String MISSING_TEXT = "You need to download the song pack";
    /**
     * The %s is filled with the app_name string when permission is denied.
     */
    private static final String MISSING_PERMISSION = "You need to allow %s to access the storage";
    private Button mRetryButoon;

    protected MenuItem userimage;
    protected MenuItem usercountry;
    protected MenuItem mediaRouteMenuItem;
    protected MenuItem icon_carmode;

    private View mOverlayRead;

    /**
     * Static, so the throttle is shared by every instance and survives fragment recreation. The
     * starting value of 0 lets the first request through.
     */
    static Long permissionTime = 0L;
    /**
     * 3000 * 10 = 30000 ms, so at most one permission prompt every 30 seconds.
     */
    static final int timeUntilNextPermission = 3000 * 10;

    /**
     * Any file under the "music" assets counts as bundled songs. An empty list or an IOException
     * falls back to checking for the main expansion file, named from the configured version and
     * required to have the configured size.
     */
    private boolean hasMusicFiles() {
        try {
            String[] fileList = MyApplication.getInstance().getAssets().list("music");
            if (fileList.length > 0) return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppSettingsManager settingsManager = AppSettingsManager.getInstance();
        String fileName = Helpers.getExpansionAPKFileName(getActivity(), true,
                settingsManager.getExpansionVersion());
        return Helpers.doesFileExist(getActivity(), fileName,
                settingsManager.getExpansionFilesize(), false);
    }

    /**
     * Stores the entity in the arguments under "ARGS_ENTITY", so it is kept when the system
     * recreates the fragment.
     */
    public static BundledMusicNavigationListFragment newInstance(NavigationEntity navigation) {
        Bundle args = new Bundle();
        args.putSerializable("ARGS_ENTITY", navigation);
        BundledMusicNavigationListFragment fragment = new BundledMusicNavigationListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each id is tested separately. A view matches at most one of them, so one click
            // triggers one action.
            if (v.getId() == R.id.btn_start) startDownload();
            if (v.getId() == R.id.btn_stop) stopDownload();
            if (v.getId() == R.id.btn_retry_permission) requestPermission(READ_STORAGE_REQUEST);
        }
    };
    private View mOverlay;
    private TextView mMessage;
    private Button mStartButton;
    private Button mStopButton;

    private IStub mDownloaderClientStub;
    private IDownloaderService mRemoteService;

    private TextView mRetryMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the parent's layout. The overlay views are looked up by id and may be absent,
        // which is why each is null-checked before use.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mOverlay = view.findViewById(R.id.overlay);
        mOverlayRead = view.findViewById(R.id.overlayread);
        mMessage = (TextView) view.findViewById(R.id.tv_message);

        mRetryMessage = (TextView) view.findViewById(R.id.read_permission_message);
        mRetryButoon = (Button) view.findViewById(R.id.btn_retry_permission);
        if (mRetryButoon != null) mRetryButoon.setOnClickListener(mOnClickListener);

        mStartButton = (Button) view.findViewById(R.id.btn_start);
        if (mStartButton != null) mStartButton.setOnClickListener(mOnClickListener);
        mStopButton = (Button) view.findViewById(R.id.btn_stop);
        if (mStopButton != null) mStopButton.setOnClickListener(mOnClickListener);

        // Needed for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Forces the preferences, country and car-mode items visible when the menu has them. The media
     * route item is only stored, and its visibility is not changed here.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        userimage = menu.findItem(R.id.action_preferences);
        usercountry = menu.findItem(R.id.action_country);
        icon_carmode = menu.findItem(R.id.action_carmode);

        mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        if (userimage != null) userimage.setVisible(true);
        if (usercountry != null) usercountry.setVisible(true);
        if (icon_carmode != null) icon_carmode.setVisible(true);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty results, treated as denied
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // A grant for the download request calls startDownload again. A denial leaves the overlay
        // as it is.
        if (requestCode == START_DOWNLOAD_REQUEST) {
            if (granted) {
                startDownload();
            }
        }

        // A denial shows the permission overlay with a message naming the app. A grant hides the
        // overlay and clears the message.
        if (requestCode == READ_STORAGE_REQUEST) {
            if (mOverlayRead != null) {
                mOverlayRead.setVisibility(granted ? View.GONE : View.VISIBLE);
                mRetryMessage.setText(granted ? ""
                        : String.format(MISSING_PERMISSION, getString(R.string.app_name)));
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Missing files start a download and show the overlay with Start visible, until state
        // callbacks switch the buttons. Present files only need storage permission, subject to the
        // 30-second throttle.
        if (hasMusicFiles() == false) {
            startDownload();

            if (mMessage != null) {
                mMessage.setText(MISSING_TEXT);
            }
            if (mStopButton != null) mStopButton.setVisibility(View.GONE);
            if (mStartButton != null) mStartButton.setVisibility(View.VISIBLE);
            if (mOverlay != null) {
                mOverlay.setVisibility(View.VISIBLE);
            }
        } else {
            requestPermission(READ_STORAGE_REQUEST);
            if (mOverlay != null) {
                mOverlay.setVisibility(View.GONE);
            }
        }

        EventsHelper.registerReceiver(
                getContext(),
                mInAppSuccessReceiver,
                "com.garlano.mytuner.events.IN_APP_SUCCESSFUL"
        );
        // Makes the menu be prepared again, so the visibility set in onPrepareOptionsMenu is
        // applied.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops service messages reaching this fragment while it is stopped. The stub itself is
        // kept and reconnected by the next startDownload.
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.disconnect(getActivity());
        }
        EventsHelper.unregisterReceiver(getContext(), mInAppSuccessReceiver);
    }

    /**
     * Asks for permission first; the request is asynchronous and may be skipped by the throttle.
     * It then creates a stub only once, and only when the service start call returns a non-zero
     * result. A zero result leaves the stub null, so nothing connects and no progress is shown.
     */
    private void startDownload() {
        requestPermission(START_DOWNLOAD_REQUEST);
        if (mDownloaderClientStub == null) {
            // An intent that relaunches the hosting activity class, wrapped as a PendingIntent for
            // the downloader service. FLAG_UPDATE_CURRENT updates the extras of any matching
            // PendingIntent that already exists.
            Intent launchIntent = new Intent(getActivity(), getActivity()
                    .getClass());
            launchIntent.setPackage(getActivity().getClass().getPackage().getName());
            launchIntent.setFlags(0x14000000);

            PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0,
                    launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            int startResult = 0;
            try {
                startResult = com.google.android.vending.expansion.downloader.impl.DownloaderService.startDownloadServiceIfRequired(getActivity(),
                        pendingIntent, DownloaderService.class);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (startResult != 0) {
                // The DownloaderService has started downloading the files,
                // show progress
                mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(mDownloaderClient,
                        DownloaderService.class);
            }
        }

        // Connects on every call, so a stub disconnected in onStop is attached again when
        // startDownload runs.
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.connect(getActivity());
            Log.e(TAG, "startDownload()");
        }
        // mRemoteService is set only in onServiceConnected, so the first call skips this. Later
        // calls resume a paused download.
        if (mRemoteService != null) {
            mRemoteService.requestContinueDownload();
        }
    }

    private void stopDownload() {
        Log.e(TAG, "stopDownload()");
        // Has no effect until the service has connected.
        if (mRemoteService != null) {
            mRemoteService.requestPauseDownload();
        }
    }

    private final IDownloaderClient mDownloaderClient = new IDownloaderClient() {

        @Override
        public void onDownloadProgress(DownloadProgressInfo progress) {
            // For example, 50 MB downloaded of 200 MB gives 0.25 * 100 = 25 and the text
            // "Downloading... 25% (50 MB / 200 MB)". The MB values come from integer division and
            // are truncated.
            double percent = (double) progress.mOverallProgress / (double) progress.mOverallTotal;
            percent *= 100;
            long progressMB = progress.mOverallProgress / 1024 / 1024;
            long totalMB = progress.mOverallTotal / 1024 / 1024;

            Log.e(TAG, "DownloadProgressInfo() progress: " + (int) percent);
            if (mMessage != null) {
                // Locale.US keeps the number formatting fixed, whatever the device locale.
                mMessage.setText(String.format(Locale.US, "%s %d%% (%d MB / %d MB)",
                        DOWNLOADING_TEXT, (int) percent, progressMB, totalMB));
            }
        }

        @Override
        public void onDownloadStateChanged(int newState) {

            // Callbacks can arrive after the fragment is detached, and then the views must not be
            // touched.
            if (!isAdded()) {
                return;
            }
            Log.e(TAG, "onDownloadStateChanged() newState: " + newState);
            // State 5 hides the overlay. States 3 and 4 show the downloading text with Stop, and
            // every other state shows the missing text with Start.
            if (newState == 5) {
                mOverlay.setVisibility(View.GONE);
                return;
            }
            mOverlay.setVisibility(View.VISIBLE);

            switch (newState) {
                case 3:
                case 4:
                    if (mMessage != null) {
                        mMessage.setText(DOWNLOADING_TEXT);
                    }
                    if (mStopButton != null) mStopButton.setVisibility(View.VISIBLE);
                    if (mStartButton != null) mStartButton.setVisibility(View.GONE);
                    break;
                default:

                    if (mMessage != null) mMessage.setText(MISSING_TEXT);
                    if (mStopButton != null) mStopButton.setVisibility(View.GONE);
                    if (mStartButton != null) mStartButton.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onServiceConnected(Messenger m) {
            // Wraps the service's messenger and hands it this fragment's stub messenger, so state
            // and progress updates come back to mDownloaderClient.
            mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
            mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
        }
    };

    /**
     * Requests permission for application listed in the manifest.
     */
    @Override
    public void requestPermission(int reference) {
        // Prompts only when either storage permission is missing and at least 30 seconds have
        // passed since the last prompt from any instance. Otherwise the call does nothing, and no
        // result arrives for that request code. Both permissions are requested together.
        if ((ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {

            if ((System.currentTimeMillis() - permissionTime) > timeUntilNextPermission) {
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, reference);

                // The time is recorded when the prompt is issued, not when the user answers it.
                permissionTime = System.currentTimeMillis();
            }
        }
    }

    private final BroadcastReceiver mInAppSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the IN_APP_SUCCESSFUL action redraws the inherited adapter's list, and only
            // when the adapter exists.
            if ("com.garlano.mytuner.events.IN_APP_SUCCESSFUL".equals(intent.getAction())) {
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
            }
        }
    };
}
