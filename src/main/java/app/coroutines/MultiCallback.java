/*
 * Gathers many single-method callbacks into one class whose behaviour is fixed by the integer kind
 * given to the constructor, and the static KIND_ instances are shared objects handed to each
 * listener slot. The methods share no mutable state. apply, onFeatureToggled, e, createExtractors
 * and onComplete switch on kind, and any kind without its own case runs that method's default
 * branch. The remaining methods, apart from selectExtractors, which defers to createExtractors, do
 * not read kind. apply turns a command string or a database Cursor into a value, onFeatureToggled
 * starts or stops features and uploads error reports, and e rebuilds player objects from Bundle
 * keys.
 */
package app.coroutines;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.b0_2;
import com.google.android.exoplayer2.c0;
import com.google.android.exoplayer2.d0_2;
import com.google.android.exoplayer2.n_2;
import com.google.android.exoplayer2.q_2;
import com.google.android.exoplayer2.t_2;
import com.google.android.exoplayer2.v_2;
import com.google.android.exoplayer2.x_2;
import com.google.android.exoplayer2.z_2;
import com.google.android.gms.tasks.OnFailureListener;
import com.smartdevicelink.managers.CompletionListener;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import analytics.Analytics;
import app.identity.FacebookSdkInitUtils;
import app.identity.IdentityFeature;
import app.identity.ImageLoaderUtils;
import app.login.AppSettings;
import app.login.AppSettingsManager;
import app.login.GraphRequestHelper;
import app.login.SdkUtils;
import app.metadata.TimedMetadata;
import app.playback.model.PlayableItem;
import app.playback.model.PlayerCommand;
import callbacks.PairResolver;
import callbacks.ResultFilter;
import callbacks.TaskCallback;
import collections.CollectionUtils;
import commands.CommandBuilder;
import concurrency.CoroutineUtils;
import crash.CrashReporter;
import db.BooleanFlags;
import db.BundleListUtils;
import db.ValueListener;
import diagnostics.DiagnosticsManager;
import diagnostics.DiagnosticsUtils;
import encoding.PayloadEncoding;
import errors.ErrorReport;
import extractor.ExtractorRegistry;
import extractor.ExtractorVersion;
import extractor.SourceFactory;
import formats.DefaultStreamExtractor;
import images.ImageLoader;
import listeners.PlaybackListener;
import lists.ListUtils;
import monitor.FeatureMonitor;
import ordering.ReportOrder;
import reports.ReportFileFilter;
import results.Outcome;
import rules.RulesManager;
import scopes.CoroutineScopeUtils;
import sdk.ReportsCallback;
import storage.MediaSessionHelper;
import tracking.ActivityTracker;

public final class MultiCallback implements OnFailureListener, TaskCallback, PairResolver, com.smartdevicelink.managers.CompletionListener, ResultFilter, GraphRequestHelper.FeatureCallback, MediaSessionHelper.CursorFunction, ValueListener.Action, com.google.android.exoplayer2.f_2.a_2, ValueListener.UpdateAction, db.Callback, ExtractorRegistry.Loader.ConstructorProvider, SourceFactory {
    /**
     * Shared instances that hold no per-call state, so one instance can serve many callers; kinds
     * that have no constant here can still be made through the public constructor.
     */
    public static final MultiCallback KIND_0 = new MultiCallback(0);
    public static final MultiCallback KIND_1 = new MultiCallback(1);
    public static final MultiCallback KIND_2 = new MultiCallback(2);
    public static final MultiCallback KIND_3 = new MultiCallback(3);
    public static final MultiCallback KIND_4 = new MultiCallback(4);
    public static final MultiCallback KIND_5 = new MultiCallback(5);
    public static final MultiCallback KIND_6 = new MultiCallback(6);
    public static final MultiCallback KIND_7 = new MultiCallback(7);
    public static final MultiCallback KIND_8 = new MultiCallback(8);
    public static final MultiCallback KIND_9 = new MultiCallback(9);
    public static final MultiCallback KIND_10 = new MultiCallback(10);
    public static final MultiCallback KIND_11 = new MultiCallback(11);
    public static final MultiCallback KIND_12 = new MultiCallback(12);
    public static final MultiCallback KIND_13 = new MultiCallback(13);
    public static final MultiCallback KIND_14 = new MultiCallback(14);
    public static final MultiCallback KIND_15 = new MultiCallback(15);
    public static final MultiCallback KIND_16 = new MultiCallback(16);
    public static final MultiCallback KIND_17 = new MultiCallback(17);
    public static final MultiCallback KIND_18 = new MultiCallback(18);
    public static final MultiCallback KIND_19 = new MultiCallback(19);
    public static final MultiCallback KIND_21 = new MultiCallback(21);
    public static final MultiCallback KIND_22 = new MultiCallback(22);
    public static final MultiCallback KIND_25 = new MultiCallback(25);
    public static final MultiCallback KIND_27 = new MultiCallback(27);
    public static final MultiCallback KIND_28 = new MultiCallback(28);
    public static final MultiCallback KIND_29 = new MultiCallback(29);
    /**
     * Chooses the branch taken in every method that switches on it; being final, an instance keeps
     * the same behaviour for its whole life.
     */
    public final int kind;

    /**
     * Looks up the class by name at run time, checks through asSubclass that it extends p9.h_2,
     * and returns its public no-argument constructor. A missing class gives
     * ClassNotFoundException, a class that is not a p9.h_2 gives ClassCastException, and a missing
     * constructor gives NoSuchMethodException.
     */
    @Override
    public final Constructor loadExtractorConstructor() throws ClassNotFoundException, NoSuchMethodException {
        // Reading a static field of ExtractorRegistry makes the JVM run that class's static
        // initialization first, if it has not run yet.
        int[] iArr = ExtractorRegistry.order;
        return Class.forName("com.google.android.exoplayer2.decoder.midi.MidiExtractor").asSubclass(p9.h_2.class).getConstructor(new Class[0]);
    }

    public MultiCallback(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            // Kind 5 turns a text message into a PlayerCommand. A failed parse, a missing cmd
            // field or an unknown cmd all give CmdUnsupported, so this branch returns a command
            // rather than throwing for malformed commands.
            case 5: {
                String str = (String) obj;
                qp.r_2.i(str, "it");
                Analytics.log("::::: RECEIVED STRING => " + str);
                Object parsed;
                // Any Throwable from parsing is wrapped by CoroutineUtils.failure, so a bad string
                // becomes an Outcome.Failure value that is tested just below instead of an
                // exception leaving apply.
                try {
                    parsed = ImageLoader.parse(str).asObject();
                } catch (Throwable th) {
                    parsed = CoroutineUtils.failure(th);
                }
                if (parsed instanceof Outcome.Failure) {
                    return PlayerCommand.CmdUnsupported.INSTANCE;
                }
                qp.r_2.f(parsed);
                CommandBuilder commandBuilder = (CommandBuilder) parsed;
                String cmd = commandBuilder.field("cmd").asString();
                if (cmd != null) {
                    // The string switch compares with equals, so names must match exactly,
                    // including case; "SETVOL" falls to default.
                    switch (cmd) {
                        case "startmeta":
                            return PlayerCommand.CmdStartMeta.INSTANCE;
                        case "topsngs":
                            return PlayerCommand.CmdTopSongs.INSTANCE;
                        case "setfav": {
                            // Any non-zero data means true. For example, data 0 clears the
                            // favourite, and both 1 and 5 set it.
                            boolean z3 = commandBuilder.field("data").asInt() != 0;
                            long id = commandBuilder.field("id").asLong();
                            // Type mapping: 1 gives Radio2(id), 2 or 3 gives Podcast2(id), 4 gives
                            // Song2(id), and any other type still builds a command, with Radio2(0)
                            // and the id dropped. For example, type 7 with id 42 yields
                            // CmdSetIsFavorite with Radio2(0).
                            int a2 = commandBuilder.field("type").asInt();
                            PlayableItem item;
                            if (a2 != 1) {
                                if (!(a2 == 2 || a2 == 3)) {
                                    if (a2 != 4) {
                                        item = new PlayableItem.Radio2(0L);
                                    } else {
                                        item = new PlayableItem.Song2(id);
                                    }
                                } else {
                                    item = new PlayableItem.Podcast2(id);
                                }
                            } else {
                                item = new PlayableItem.Radio2(id);
                            }
                            return new PlayerCommand.CmdSetIsFavorite(z3, item);
                        }
                        case "setvol":
                            // The raw data integer is passed through CollectionUtils.limit with
                            // 100 before the volume command is built.
                            return new PlayerCommand.CmdSetVolume(CollectionUtils.limit(commandBuilder.field("data").asInt(), 100));
                        case "playitm": {
                            long d;
                            // Same type numbers as setfav, but 2 or 3 builds PodcastEpisode2 from
                            // podcstid first and id second. An unknown type returns CmdUnsupported
                            // here without reading id, unlike setfav.
                            int a3 = commandBuilder.field("type").asInt();
                            if (a3 != 1) {
                                if (!(a3 == 2 || a3 == 3)) {
                                    if (a3 != 4) {
                                        return PlayerCommand.CmdUnsupported.INSTANCE;
                                    }
                                    d = commandBuilder.field("id").asLong();
                                    return new PlayerCommand.CmdPlayItem(new PlayableItem.Song2(d));
                                }
                                d = commandBuilder.field("id").asLong();
                                long podcastId = commandBuilder.field("podcstid").asLong();
                                return new PlayerCommand.CmdPlayItem(new PlayableItem.PodcastEpisode2(podcastId, d));
                            }
                            d = commandBuilder.field("id").asLong();
                            return new PlayerCommand.CmdPlayItem(new PlayableItem.Radio2(d));
                        }
                        case "podcsts":
                            return PlayerCommand.CmdPodcasts.INSTANCE;
                        case "favs":
                            return PlayerCommand.CmdFavorites.INSTANCE;
                        case "helo":
                            return PlayerCommand.CmdHello.INSTANCE;
                        case "topstatns":
                            return PlayerCommand.CmdTopStations.INSTANCE;
                        case "podcsteps":
                            return new PlayerCommand.CmdGetPodcastEpisodes(commandBuilder.field("id").asLong());
                        case "stopmeta":
                            return PlayerCommand.CmdStopMeta.INSTANCE;
                        case "setplay":
                            // Uses the same rule as setfav, where any non-zero data means play and
                            // 0 means not playing.
                            return new PlayerCommand.CmdSetIsPlaying(commandBuilder.field("data").asInt() != 0);
                        case "skipnxt":
                            return PlayerCommand.CmdSkipNext.INSTANCE;
                        case "skipprv":
                            return PlayerCommand.CmdSkipPrevious.INSTANCE;
                        default:
                            break;
                    }
                }
                // Reached both when cmd is null and when it matches no case.
                return PlayerCommand.CmdUnsupported.INSTANCE;
            }
            // Kind 13 advances the cursor one row and returns column 0 as a Long, or null when
            // there is no further row. A second call on the same cursor reads the next row.
            case 13: {
                Cursor cursor = (Cursor) obj;
                PayloadEncoding encoding = MediaSessionHelper.defaultEncoding;
                return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : null;
            }
            case 14: {
                Cursor cursor2 = (Cursor) obj;
                PayloadEncoding encoding = MediaSessionHelper.defaultEncoding;
                // Kind 14 only checks the row count, so it does not move the cursor, and an empty
                // result gives false.
                return Boolean.valueOf(cursor2.getCount() > 0);
            }
            default:
                // Every other kind, 0 among them, advances the cursor and reports whether a row
                // was there, so calling it consumes that row.
                return Boolean.valueOf(((Cursor) obj).moveToNext());
        }
    }

    /**
     * Each kind reacts to a feature switch. Except for kind 11, a false argument does nothing, so
     * a feature turned on here is not turned off by this method.
     */
    @Override
    public final void onFeatureToggled(boolean z) {
        int i = 0;
        switch (this.kind) {
            case 6: {
                v7.k_2 sdk = v7.k_2.a;
                // The Facebook init task is queued only when enabling and when CrashReporter has
                // not blocked IdentityFeature. It is added to AppSettingsManager.queue before
                // loadAsync is called, and any Throwable is reported under IdentityFeature.
                if (z && !CrashReporter.isBlocked(IdentityFeature.class)) {
                    try {
                        AppSettingsManager settingsManager = AppSettingsManager.INSTANCE;
                        FacebookSdkInitUtils facebookSdkInitUtils = new FacebookSdkInitUtils();
                        AppSettingsManager.queue.add(facebookSdkInitUtils);
                        AppSettingsManager.loadAsync();
                        return;
                    } catch (Throwable th) {
                        CrashReporter.report(th, IdentityFeature.class);
                        return;
                    }
                }
                return;
            }
            case 7: {
                v7.k_2 sdk = v7.k_2.a;
                if (z) {
                    // Kind 7 only sets v7.k_2.o to true; a false toggle leaves it as it was.
                    v7.k_2.o = true;
                    return;
                }
                return;
            }
            case 8:
                if (z) {
                    ImageLoader imageLoader = ImageLoader.instance;
                    if (!CrashReporter.isBlocked(ImageLoader.class)) {
                        try {
                            v7.k_2 sdk = v7.k_2.a;
                            // The task is handed to the executor returned by v7.k_2.e(). Because
                            // the Exception catch comes first, ordinary exceptions are dropped
                            // silently and only Errors and other non-Exception throwables reach
                            // CrashReporter.
                            v7.k_2.e().execute(ImageLoaderUtils.task);
                            return;
                        } catch (Exception unused) {
                            v7.k_2 sdk = v7.k_2.a;
                            v7.k_2 sdk2 = v7.k_2.a;
                            return;
                        } catch (Throwable th) {
                            CrashReporter.report(th, ImageLoader.class);
                            return;
                        }
                    }
                    return;
                }
                return;
            case 9:
                if (z) {
                    FeatureMonitor featureMonitor = FeatureMonitor.INSTANCE;
                    if (!CrashReporter.isBlocked(FeatureMonitor.class)) {
                        try {
                            // The enabled flag is set before start() runs, so it stays true even
                            // if start() throws and the failure is reported.
                            FeatureMonitor.enabled = true;
                            featureMonitor.start();
                            return;
                        } catch (Throwable th) {
                            CrashReporter.report(th, FeatureMonitor.class);
                            return;
                        }
                    }
                    return;
                }
                return;
            case 10:
                if (z) {
                    RulesManager rulesManager = RulesManager.instance;
                    if (!CrashReporter.isBlocked(RulesManager.class)) {
                        try {
                            // The inner check uses the instance while the outer one uses the
                            // class. A failure while loading settings is reported and then
                            // execution falls through to the config check, so a config stored by
                            // an earlier call can still enable the rules.
                            if (!CrashReporter.isBlocked(rulesManager)) {
                                try {
                                    AppSettingsManager settingsManager = AppSettingsManager.INSTANCE;
                                    v7.k_2 sdk = v7.k_2.a;
                                    AppSettings settings = AppSettingsManager.getSettings(v7.k_2.b(), false);
                                    if (settings != null) {
                                        // A null settings result leaves any earlier config in
                                        // place.
                                        RulesManager.config = settings.config;
                                    }
                                } catch (Throwable th) {
                                    CrashReporter.report(th, rulesManager);
                                }
                            }
                            // Rules are enabled only once a config exists; this method never sets
                            // enabled back to false.
                            if (RulesManager.config != null) {
                                RulesManager.enabled = true;
                                return;
                            }
                            return;
                        } catch (Throwable th2) {
                            CrashReporter.report(th2, RulesManager.class);
                            return;
                        }
                    }
                    return;
                }
                return;
            case 11: {
                DiagnosticsManager diagnosticsManager = DiagnosticsManager.INSTANCE;
                // Kind 11 is the only kind that also handles false, setting
                // ActivityTracker.enabled in either direction, each guarded by the same block
                // check and crash report.
                if (z) {
                    ActivityTracker tracker = ActivityTracker.INSTANCE;
                    if (!CrashReporter.isBlocked(ActivityTracker.class)) {
                        try {
                            ActivityTracker.enabled.set(true);
                            return;
                        } catch (Throwable th) {
                            CrashReporter.report(th, ActivityTracker.class);
                            return;
                        }
                    }
                    return;
                }
                ActivityTracker tracker = ActivityTracker.INSTANCE;
                if (!CrashReporter.isBlocked(ActivityTracker.class)) {
                    try {
                        ActivityTracker.enabled.set(false);
                        return;
                    } catch (Throwable th) {
                        CrashReporter.report(th, ActivityTracker.class);
                        return;
                    }
                }
                return;
            }
            default:
                if (z) {
                    v7.k_2 sdk = v7.k_2.a;
                    // The default kind, for example KIND_12, uploads error reports only when
                    // enabling, when v7.k_2.c() is true and when SdkUtils reports no restriction.
                    if (v7.k_2.c() && !SdkUtils.isRestricted()) {
                        File reportDir = DiagnosticsUtils.getReportDir();
                        File[] listFiles;
                        if (reportDir == null) {
                            // With no report directory the list stays empty, yet sendReports is
                            // still called with an empty array.
                            listFiles = new File[0];
                        } else {
                            listFiles = reportDir.listFiles(ReportFileFilter.INSTANCE);
                            qp.r_2.h(listFiles, "reportDir.listFiles { dir, name ->\n      name.matches(Regex(String.format(\"^%s[0-9]+.json$\", InstrumentUtility.ERROR_REPORT_PREFIX)))\n    }");
                        }
                        ArrayList arrayList = new ArrayList();
                        int length = listFiles.length;
                        int i3 = 0;
                        while (i3 < length) {
                            File file = listFiles[i3];
                            i3++;
                            ErrorReport errorReport = new ErrorReport(file);
                            // Files whose parsed report lacks a message or a timestamp are left
                            // out of both the upload and the list given to the callback.
                            if (errorReport.message != null && errorReport.timestamp != null) {
                                arrayList.add(errorReport);
                            }
                        }
                        ListUtils.sortWith(arrayList, ReportOrder.DEFAULT);
                        JSONArray jSONArray = new JSONArray();
                        // The counter i, set to 0 at the start of the method, caps the upload at
                        // 1000 entries in sorted order. For example, with 1500 valid reports the
                        // first 1000 are sent, while ReportsCallback still receives all 1500.
                        for (; i < arrayList.size() && i < 1000; i++) {
                            jSONArray.put(arrayList.get(i));
                        }
                        DiagnosticsUtils.sendReports("error_reports", jSONArray, new ReportsCallback(arrayList, 1));
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Rebuilds an object from a Bundle. Keys come from helper methods or Integer.toString(n, 36),
     * so index 0 is "0" and index 10 is "a". Missing keys mostly fall back to defaults.
     */
    @Override
    public final com.google.android.exoplayer2.f_2 e(Bundle bundle) {
        int i2 = 0;
        switch (this.kind) {
            case 17: {
                MultiCallback creator = com.google.android.exoplayer2.p_2.c_2.o;
                com.google.android.exoplayer2.p_2.c_2.a_2 builder = new com.google.android.exoplayer2.p_2.c_2.a_2();
                // Key 0 defaults to 0 and must be non-negative. Key 1 defaults to Long.MIN_VALUE,
                // and that value or any non-negative one passes checkArgument, so -5 fails while
                // the default is allowed.
                long j = bundle.getLong(com.google.android.exoplayer2.p_2.c_2.a(0), 0L);
                ImageLoader.checkArgument(j >= 0L);
                builder.a = j;
                j = bundle.getLong(com.google.android.exoplayer2.p_2.c_2.a(1), Long.MIN_VALUE);
                ImageLoader.checkArgument(j == Long.MIN_VALUE || j >= 0L);
                builder.b = j;
                // The three flags default to false when their keys are absent.
                builder.c = bundle.getBoolean(com.google.android.exoplayer2.p_2.c_2.a(2), false);
                builder.d = bundle.getBoolean(com.google.android.exoplayer2.p_2.c_2.a(3), false);
                builder.e = bundle.getBoolean(com.google.android.exoplayer2.p_2.c_2.a(4), false);
                return new com.google.android.exoplayer2.p_2.d_2(builder);
            }
            case 18: {
                q_2.a_2 builder2 = new q_2.a_2();
                builder2.a = bundle.getCharSequence(q_2.b(0));
                builder2.b = bundle.getCharSequence(q_2.b(1));
                builder2.c = bundle.getCharSequence(q_2.b(2));
                builder2.d = bundle.getCharSequence(q_2.b(3));
                builder2.e = bundle.getCharSequence(q_2.b(4));
                builder2.f = bundle.getCharSequence(q_2.b(5));
                builder2.g = bundle.getCharSequence(q_2.b(6));
                // Key 29 becomes null when absent instead of 0, so the builder can tell a missing
                // value from a stored 0.
                byte[] byteArray = bundle.getByteArray(q_2.b(10));
                Integer valueOf = bundle.containsKey(q_2.b(29)) ? Integer.valueOf(bundle.getInt(q_2.b(29))) : null;
                // clone gives the builder its own copy of the bytes, so later changes to the
                // Bundle's array do not reach the result.
                builder2.j = byteArray == null ? null : (byte[]) byteArray.clone();
                builder2.k = valueOf;
                builder2.l = (Uri) bundle.getParcelable(q_2.b(11));
                builder2.w = bundle.getCharSequence(q_2.b(22));
                builder2.x = bundle.getCharSequence(q_2.b(23));
                builder2.y = bundle.getCharSequence(q_2.b(24));
                builder2.B = bundle.getCharSequence(q_2.b(27));
                builder2.C = bundle.getCharSequence(q_2.b(28));
                builder2.D = bundle.getCharSequence(q_2.b(30));
                builder2.E = bundle.getBundle(q_2.b(1000));
                Bundle payload;
                // Nested bundles under keys 8 and 9 are decoded through the creator x_2.j. An
                // absent key or a null bundle leaves the builder field unset.
                if (bundle.containsKey(q_2.b(8))) {
                    payload = bundle.getBundle(q_2.b(8));
                    if (payload != null) {
                        builder2.h = (x_2) x_2.j.e(payload);
                    }
                }
                if (bundle.containsKey(q_2.b(9))) {
                    payload = bundle.getBundle(q_2.b(9));
                    if (payload != null) {
                        builder2.i = (x_2) x_2.j.e(payload);
                    }
                }
                // Each int and boolean is copied only when its key exists, so absent keys keep the
                // builder's own defaults instead of getBundle-style zeros.
                if (bundle.containsKey(q_2.b(12))) {
                    builder2.m = bundle.getInt(q_2.b(12));
                }
                if (bundle.containsKey(q_2.b(13))) {
                    builder2.n = bundle.getInt(q_2.b(13));
                }
                if (bundle.containsKey(q_2.b(14))) {
                    builder2.o = bundle.getInt(q_2.b(14));
                }
                if (bundle.containsKey(q_2.b(15))) {
                    builder2.p = bundle.getBoolean(q_2.b(15));
                }
                if (bundle.containsKey(q_2.b(16))) {
                    builder2.q = bundle.getInt(q_2.b(16));
                }
                if (bundle.containsKey(q_2.b(17))) {
                    builder2.r = bundle.getInt(q_2.b(17));
                }
                if (bundle.containsKey(q_2.b(18))) {
                    builder2.s = bundle.getInt(q_2.b(18));
                }
                if (bundle.containsKey(q_2.b(19))) {
                    builder2.t = bundle.getInt(q_2.b(19));
                }
                if (bundle.containsKey(q_2.b(20))) {
                    builder2.u = bundle.getInt(q_2.b(20));
                }
                if (bundle.containsKey(q_2.b(21))) {
                    builder2.v = bundle.getInt(q_2.b(21));
                }
                if (bundle.containsKey(q_2.b(25))) {
                    builder2.z = bundle.getInt(q_2.b(25));
                }
                if (bundle.containsKey(q_2.b(26))) {
                    builder2.A = bundle.getInt(q_2.b(26));
                }
                return new q_2(builder2);
            }
            case 19: {
                MultiCallback creator = t_2.l;
                // Key "0" must hold 1, the same number the kind 21 branch maps to t_2.l. A key "1"
                // float of -1, also used when the key is missing, selects the no-argument
                // constructor.
                String num = Integer.toString(0, 36);
                ImageLoader.checkArgument(bundle.getInt(num, -1) == 1);
                num = Integer.toString(1, 36);
                float f = bundle.getFloat(num, -1.0f);
                return f == -1.0f ? new t_2() : new t_2(f);
            }
            case 20: {
                v_2.a_2 commands = v_2.a_2.k;
                // A missing list returns the shared v_2.a_2.k. Otherwise each integer is marked
                // true, so duplicates have no extra effect and absent values read as false.
                ArrayList<Integer> integerArrayList = bundle.getIntegerArrayList(Integer.toString(0, 36));
                if (integerArrayList == null) {
                    return v_2.a_2.k;
                }
                SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
                while (i2 < integerArrayList.size()) {
                    sparseBooleanArray.append(integerArrayList.get(i2).intValue(), true);
                    i2++;
                }
                return new v_2.a_2(new BooleanFlags(sparseBooleanArray));
            }
            case 21: {
                MultiCallback creator = x_2.j;
                // Dispatches on the number in key "0": 0 to n_2.m, 1 to t_2.l, 2 to z_2.m and 3 to
                // b0_2.m. A missing key reads as -1, so it and any other value throw
                // IllegalArgumentException.
                int i = bundle.getInt(Integer.toString(0, 36), -1);
                if (i == 0) {
                    return (x_2) n_2.m.e(bundle);
                }
                if (i == 1) {
                    return (x_2) t_2.l.e(bundle);
                }
                if (i == 2) {
                    return (x_2) z_2.m.e(bundle);
                }
                if (i == 3) {
                    return (x_2) b0_2.m.e(bundle);
                }
                throw new IllegalArgumentException(android.support.v4.media.a_2.d("Unknown RatingType: ", i));
            }
            case 22: {
                String key = z_2.a(0);
                ImageLoader.checkArgument(bundle.getInt(key, -1) == 2);
                // Key 0 must be 2, matching the kind 21 mapping to z_2. Key 1 defaults to 5, and a
                // key 2 float of -1, or a missing one, selects the one-argument constructor.
                i2 = bundle.getInt(z_2.a(1), 5);
                float f2 = bundle.getFloat(z_2.a(2), -1.0f);
                return f2 == -1.0f ? new z_2(i2) : new z_2(i2, f2);
            }
            case 23: {
                com.google.common.collect.p_2 firstList = c0.a(c0.d_2.D, CoroutineScopeUtils.binderFromBundle(bundle, c0.s(0)));
                com.google.common.collect.p_2 secondList = c0.a(c0.b_2.q, CoroutineScopeUtils.binderFromBundle(bundle, c0.s(1)));
                // Without an int array, an identity array is built whose length is taken from
                // firstList's field m. For example, m = 3 gives {0, 1, 2}.
                int[] intArray = bundle.getIntArray(c0.s(2));
                if (intArray == null) {
                    int i3 = ((com.google.common.collect.g0_2) firstList).m;
                    intArray = new int[i3];
                    while (i2 < i3) {
                        intArray[i2] = i2;
                        i2++;
                    }
                }
                return new c0.c_2(firstList, secondList, intArray);
            }
            default: {
                d0_2 empty = d0_2.k;
                // The default kind reads a parcelable list from key "0". A missing list gives the
                // empty list constant, and otherwise each element is converted through d0_2.a_2.o.
                ArrayList parcelableArrayList = bundle.getParcelableArrayList(Integer.toString(0, 36));
                com.google.common.collect.p_2 list;
                if (parcelableArrayList == null) {
                    com.google.common.collect.p_2.b_2 emptyHolder = com.google.common.collect.p_2.k;
                    list = com.google.common.collect.g0_2.n;
                } else {
                    list = BundleListUtils.fromBundleList(d0_2.a_2.o, parcelableArrayList);
                }
                return new d0_2(list);
            }
        }
    }

    /**
     * The uri and map are not consulted, and both branches defer to createExtractors, so the
     * result depends only on kind.
     */
    @Override
    public final p9.h_2[] selectExtractors(Uri uri, Map map) {
        int i;
        switch (this.kind) {
            case 28:
                i = ExtractorVersion.version;
                return createExtractors();
            default:
                i = ExtractorVersion.version;
                return createExtractors();
        }
    }

    /**
     * Kind 28 returns an empty array, while every other kind returns one new
     * DefaultStreamExtractor on each call, so callers never share an extractor instance.
     */
    public final p9.h_2[] createExtractors() {
        switch (this.kind) {
            case 28:
                int i = ExtractorVersion.version;
                return new p9.h_2[0];
            default:
                return new p9.h_2[]{new DefaultStreamExtractor()};
        }
    }

    /**
     * Kind 3 logs "commit success" and all other kinds log "subtitle success", both under the
     * SDLScreenManager tag and with the boolean result appended.
     */
    @Override
    public final void onComplete(boolean z) {
        switch (this.kind) {
            case 3:
                Log.d("SDLScreenManager", "commit success: " + z);
                return;
            default:
                Log.d("SDLScreenManager", "subtitle success: " + z);
                return;
        }
    }

    /**
     * Ignores kind and calls b() on the argument; an object of another type fails with
     * ClassCastException.
     */
    @Override
    public final void accept(Object obj) {
        ((com.google.android.exoplayer2.drm.b_2.a_2) obj).b();
    }

    /**
     * Only a fixed message is logged, so the exception's own text and stack trace are not
     * recorded.
     */
    @Override
    public final void onFailure(Exception exc) {
        qp.r_2.i(exc, "it");
        Log.e("CommunicationManager", "failed to get local node");
    }

    /**
     * Accepts a result only when getNoMetadataAvailable() is false, so results with no metadata
     * are filtered out.
     */
    @Override
    public final boolean test(Object obj) {
        TimedMetadata timedMetadata = (TimedMetadata) obj;
        qp.r_2.i(timedMetadata, "serverResult");
        return !timedMetadata.metadata.getNoMetadataAvailable();
    }

    @Override
    public final void onUpdate(Object obj, BooleanFlags flags) {
        PlaybackListener listener = (PlaybackListener) obj;
    }

    /**
     * Returns the second argument unchanged; the first is only passed to qp.r_2.i along with the
     * second.
     */
    @Override
    public final Object resolve(Object obj, Object obj2) {
        Integer num = (Integer) obj2;
        qp.r_2.i(obj, "obs");
        qp.r_2.i(num, "integer");
        return num;
    }

    /**
     * Ignores kind and calls f() on the argument, which must be a v_2.b_2.
     */
    @Override
    public final void invoke(Object obj) {
        ((v_2.b_2) obj).f();
    }
}
