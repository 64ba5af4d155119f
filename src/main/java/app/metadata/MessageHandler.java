/*
 * Serves as one shared callback object whose role is picked by its construction. It holds an int
 * type and two untyped captured values, Callback and viewStub, and each interface method casts
 * them to the types it expects, so the pair passed in must match the method that will be called.
 * apply branches on type: it turns a TimedMetadata into a MetadataResponse, adds an entry to a
 * stored protobuf, or decodes an in-app messaging campaign into a banner, modal, image-only or
 * card message. The other methods forward player events, complete tasks, relay wearable messages,
 * or invert a filter.
 */
package app.metadata;

import android.text.TextUtils;

import bg.q_2;
import bg.s_2;
import bg.t_2;
import bg.u_2;
import bg.v_2;

import com.garlano.mytunerlib.data.remote.models.response.APIResponse;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.inappmessaging.model.MessageType;
import com.google.protobuf.n_2;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.message.OnMessageReceivedListener;
import com.xiaomi.xms.wearable.node.Node;

import app.schedule.MetadataResponse;
import app.wear.XiaomiWearClient;

import hf.x_2;

import java.util.Map;
import java.util.Objects;

import lg.a0;
import lg.j0_2;
import lg.k0_2;
import lg.m0_2;
import lg.w_2;

import pg.l_2;
import pg.o;
import pg.p_2;

import qp.r_2;

import v7.c0;

public final class MessageHandler implements zk.f_2, OnMessageReceivedListener, z7.f_2.a_2, h9.a_2.a_3, db.j_2.a_2, db.j_2.b_2,
        qg.a_2.a_3, w8.h_2, zk.g_2, Continuation {
    /**
     * Read only by apply and invoke; every other callback method ignores it.
     */
    public final int type;
    /**
     * The first constructor argument, cast anew by each method, so a mismatched type fails with
     * ClassCastException on use.
     */
    public final Object Callback;
    /**
     * The second constructor argument; depending on the method it is a country code, key, player,
     * exception, node or trigger.
     */
    public final Object viewStub;

    @Override
    public final Object apply(Object obj) {
        switch (this.type) {
            case 0:
                // Type 0: Callback must be the MetadataRequest, and viewStub the country code
                // attached to the response.
                MetadataRequest metadataRequest = (MetadataRequest) Callback;
                String str = (String) this.viewStub;
                TimedMetadata timedMetadata = (TimedMetadata) obj;
                r_2.i(metadataRequest, "this$0");
                r_2.i(str, "$countryCode");
                r_2.i(timedMetadata, "serverResult");
                APIResponse.RadioMetadata radioMetadata = timedMetadata.metadata;
                String artistName = radioMetadata.getArtistName();
                String trackName = radioMetadata.getTrackName();
                String artworkUrlLarge = radioMetadata.getArtworkUrlLarge();
                String metadata = radioMetadata.getMetadata();
                Long itunesSongId = radioMetadata.getItunesSongId();
                String previewUrl = radioMetadata.getPreviewUrl();
                // Null text fields become "" and a missing iTunes id becomes 0, so these fields of
                // the response are never null; for example, no artwork yields "".
                return new MetadataResponse(artistName == null ? "" : artistName, trackName == null ? "" : trackName, artworkUrlLarge == null ? "" : artworkUrlLarge, metadata == null ? "" : metadata, itunesSongId != null ? itunesSongId.longValue() : 0, previewUrl == null ? "" : previewUrl, str, timedMetadata.timestamp);
            case 11:
                {
                    // Type 11: builds an xh.b_2 from current with entry applied through G, then
                    // returns store.a.b of that value chained by d with an lg.e_2 holding store
                    // and the updated value.
                    w_2 store = (w_2) Callback;
                    xh.a_2 entry = (xh.a_2) this.viewStub;
                    xh.b_2 current = (xh.b_2) obj;
                    xh.b_2 defaultInstance = w_2.c;
                    Objects.requireNonNull(store);
                    n_2.a_2 builder = xh.b_2.K(current);
                    builder.s();
                    xh.b_2.G((xh.b_2) builder.k, entry);
                    xh.b_2 updated = (xh.b_2) builder.q();
                    return store.a.b(updated).d(new lg.e_2(store, updated, 2));
                }
            default:
                {
                    // Default branch: Callback is the a0 loader, viewStub the trigger string, and
                    // obj the campaign to decode.
                    a0 loader = (a0) Callback;
                    String trigger = (String) this.viewStub;
                    wh.b_2 campaign = (wh.b_2) obj;
                    Objects.requireNonNull(loader);
                    String campaignId;
                    String campaignName;
                    // Campaign kind 1 and kind 2 read their id and name from different
                    // sub-objects; any other kind returns gl.d_2.j without decoding content.
                    if (s.g_2.b(campaign.K(), 1)) {
                        campaignId = campaign.N().H();
                        campaignName = campaign.N().I();
                    } else {
                        if (!s.g_2.b(campaign.K(), 2)) {
                            return gl.d_2.j;
                        }
                        campaignId = campaign.I().H();
                        campaignName = campaign.I().I();
                        // For kind 2 campaigns whose J() is false, a v7.n_2 task carrying the
                        // payload is submitted to the tracker's executor before decoding carries
                        // on.
                        if (!campaign.J()) {
                            lg.a_2 tracker = loader.l;
                            bg.k_2 payload = campaign.I().L();
                            tracker.b.execute(new v7.n_2(tracker, payload, 18));
                        }
                    }
                    t_2 content = campaign.G();
                    boolean campaignFlag = campaign.J();
                    Map<String, String> data = campaign.H();
                    // Content, id and name are checked before any decoding, so a missing one fails
                    // with the message given here.
                    x7.a_2.I(content, "FirebaseInAppMessaging content cannot be null.");
                    x7.a_2.I(campaignId, "FirebaseInAppMessaging campaign id cannot be null.");
                    x7.a_2.I(campaignName, "FirebaseInAppMessaging campaign name cannot be null.");
                    x7.a_2.G0(android.support.v4.media.b_2.e("Decoding message: ").append(content.toString()).toString());
                    pg.e_2 campaignMetadata = new pg.e_2(campaignId, campaignName, campaignFlag);
                    // 0: banner, 1: modal, 2: image only, 3: card
                    int contentType = s.g_2.c(content.K());
                    String secondImageUrl = null;
                    pg.a_2 imageAction = null;
                    pg.i_2 message;
                    // Nested tests map content types: 0 reaches the outer else as a banner, 1 a
                    // modal, 2 image-only, 3 a card, and any other value an UNSUPPORTED message.
                    if (contentType != 0) {
                        if (contentType != 1) {
                            if (contentType != 2) {
                                if (contentType != 3) {
                                    // Builds a fresh pg.e_2 rather than reusing campaignMetadata;
                                    // the final return turns this UNSUPPORTED message into
                                    // gl.d_2.j.
                                    message = new pg.k_2(new pg.e_2(campaignId, campaignName, campaignFlag), MessageType.UNSUPPORTED, data);
                                } else {
                                    s_2 card = content.H();
                                    o title;
                                    // Title and body are decoded only when their presence flags
                                    // are set, otherwise they stay null; an empty background
                                    // string is stored as null.
                                    if (card.V()) {
                                        title = l_2.c(card.P());
                                    } else {
                                        title = null;
                                    }
                                    o body = card.Q() ? l_2.c(card.H()) : null;
                                    String backgroundColor;
                                    if (!TextUtils.isEmpty(card.G())) {
                                        backgroundColor = card.G();
                                    } else {
                                        backgroundColor = null;
                                    }
                                    pg.a_2 primaryAction;
                                    // An action is built if either of its two flags is set, and
                                    // stays null only when both are false.
                                    if (!card.R() && !card.S()) {
                                        primaryAction = null;
                                    } else {
                                        primaryAction = l_2.b(card.L(), card.M());
                                    }
                                    pg.a_2 secondaryAction;
                                    if (!card.T() && !card.U()) {
                                        secondaryAction = null;
                                    } else {
                                        secondaryAction = l_2.b(card.N(), card.O());
                                    }
                                    pg.g_2 firstImage;
                                    // An image is created only for a non-empty URL; an absent URL
                                    // leaves it null instead of throwing.
                                    if (!TextUtils.isEmpty(card.K())) {
                                        String imageUrl = card.K();
                                        if (TextUtils.isEmpty(imageUrl)) {
                                            imageUrl = null;
                                        }
                                        if (TextUtils.isEmpty(imageUrl)) {
                                            throw new IllegalArgumentException("ImageData model must have an imageUrl");
                                        }
                                        firstImage = new pg.g_2(imageUrl);
                                    } else {
                                        firstImage = null;
                                    }
                                    pg.g_2 secondImage;
                                    if (!TextUtils.isEmpty(card.J())) {
                                        String imageUrl = card.J();
                                        if (!TextUtils.isEmpty(imageUrl)) {
                                            secondImageUrl = imageUrl;
                                        }
                                        if (TextUtils.isEmpty(secondImageUrl)) {
                                            throw new IllegalArgumentException("ImageData model must have an imageUrl");
                                        }
                                        secondImage = new pg.g_2(secondImageUrl);
                                    } else {
                                        secondImage = null;
                                    }
                                    // Checks run in a fixed order: primary action, its button,
                                    // secondary button, title, images, background. The first
                                    // failure throws, so a card with a valid primary action but no
                                    // title and no images reports the missing title.
                                    if (primaryAction == null) {
                                        throw new IllegalArgumentException("Card model must have a primary action");
                                    }
                                    if (primaryAction.b == null) {
                                        throw new IllegalArgumentException("Card model must have a primary action button");
                                    }
                                    if (secondaryAction != null && secondaryAction.b == null) {
                                        throw new IllegalArgumentException("Card model secondary action must be null or have a button");
                                    }
                                    if (title == null) {
                                        throw new IllegalArgumentException("Card model must have a title");
                                    }
                                    // One image is enough; for example, a card with only the
                                    // second URL passes.
                                    if (firstImage == null && secondImage == null) {
                                        throw new IllegalArgumentException("Card model must have at least one image");
                                    }
                                    if (TextUtils.isEmpty(backgroundColor)) {
                                        throw new IllegalArgumentException("Card model must have a background color");
                                    }
                                    message = new pg.f_2(campaignMetadata, title, body, firstImage, secondImage, backgroundColor, primaryAction, secondaryAction, data, null);
                                }
                            } else {
                                u_2 imageOnly = content.J();
                                pg.g_2 image;
                                if (!TextUtils.isEmpty(imageOnly.I())) {
                                    String imageUrl = imageOnly.I();
                                    if (TextUtils.isEmpty(imageUrl)) {
                                        imageUrl = null;
                                    }
                                    if (TextUtils.isEmpty(imageUrl)) {
                                        throw new IllegalArgumentException("ImageData model must have an imageUrl");
                                    }
                                    image = new pg.g_2(imageUrl);
                                } else {
                                    image = null;
                                }
                                // The image-only action is optional and is built through
                                // l_2.a(...).a() only when J() is true.
                                if (imageOnly.J()) {
                                    imageAction = l_2.a(imageOnly.G()).a();
                                }
                                // Image data is the one required part of an image-only message.
                                if (image == null) {
                                    throw new IllegalArgumentException("ImageOnly model must have image data");
                                }
                                message = new pg.h_2(campaignMetadata, image, imageAction, data, null);
                            }
                        } else {
                            v_2 modal = content.L();
                            String backgroundColor;
                            if (!TextUtils.isEmpty(modal.I())) {
                                backgroundColor = modal.I();
                            } else {
                                backgroundColor = null;
                            }
                            pg.g_2 image;
                            if (!TextUtils.isEmpty(modal.L())) {
                                String imageUrl = modal.L();
                                if (TextUtils.isEmpty(imageUrl)) {
                                    imageUrl = null;
                                }
                                if (TextUtils.isEmpty(imageUrl)) {
                                    throw new IllegalArgumentException("ImageData model must have an imageUrl");
                                }
                                image = new pg.g_2(imageUrl);
                            } else {
                                image = null;
                            }
                            pg.a_2 action;
                            // Only the N() flag controls the modal action; when present it must
                            // carry a button, as the check below enforces.
                            if (modal.N()) {
                                action = l_2.b(modal.G(), modal.H());
                            } else {
                                action = null;
                            }
                            o body = modal.O() ? l_2.c(modal.J()) : null;
                            o title;
                            if (modal.P()) {
                                title = l_2.c(modal.M());
                            } else {
                                title = null;
                            }
                            // A modal needs a title and a background colour; image, body and
                            // action may be null.
                            if (title == null) {
                                throw new IllegalArgumentException("Modal model must have a title");
                            }
                            if (action != null && action.b == null) {
                                throw new IllegalArgumentException("Modal model action must be null or have a button");
                            }
                            if (TextUtils.isEmpty(backgroundColor)) {
                                throw new IllegalArgumentException("Modal model must have a background color");
                            }
                            message = new pg.j_2(campaignMetadata, title, body, image, action, backgroundColor, data, null);
                        }
                    } else {
                        q_2 banner = content.G();
                        String backgroundColor;
                        if (!TextUtils.isEmpty(banner.H())) {
                            backgroundColor = banner.H();
                        } else {
                            backgroundColor = null;
                        }
                        pg.g_2 image;
                        if (!TextUtils.isEmpty(banner.K())) {
                            String imageUrl = banner.K();
                            if (TextUtils.isEmpty(imageUrl)) {
                                imageUrl = null;
                            }
                            if (TextUtils.isEmpty(imageUrl)) {
                                throw new IllegalArgumentException("ImageData model must have an imageUrl");
                            }
                            image = new pg.g_2(imageUrl);
                        } else {
                            image = null;
                        }
                        // The banner action comes from l_2.a(...).a(), the same path as
                        // image-only, and its button is not checked.
                        pg.a_2 action = banner.M() ? l_2.a(banner.G()).a() : null;
                        o body = banner.N() ? l_2.c(banner.I()) : null;
                        o title;
                        if (banner.O()) {
                            title = l_2.c(banner.L());
                        } else {
                            title = null;
                        }
                        // A banner needs a title and a background colour; image, body and action
                        // are optional.
                        if (title == null) {
                            throw new IllegalArgumentException("Banner model must have a title");
                        }
                        if (TextUtils.isEmpty(backgroundColor)) {
                            throw new IllegalArgumentException("Banner model must have a background color");
                        }
                        message = new pg.c_2(campaignMetadata, title, body, image, action, backgroundColor, data, null);
                    }
                    // Supported messages are wrapped in a p_2 together with the trigger and
                    // emitted through vk.k_2.h.
                    return message.a.equals(MessageType.UNSUPPORTED) ? gl.d_2.j : vk.k_2.h(new p_2(message, trigger));
                }
        }
    }

    @Override
    public final Object then(Task task) {
        // Removes key from store.b while holding the store's monitor, then passes the same task on
        // unchanged.
        wg.v_2 store = (wg.v_2) Callback;
        String key = (String) this.viewStub;
        synchronized (store) {
            store.b.remove(key);
            return task;
        }
    }

    /**
     * Argument order matters: first becomes Callback, second becomes viewStub, and type selects
     * the apply or invoke branch.
     */
    public MessageHandler(Object first, Object second, int type) {
        this.type = type;
        this.Callback = first;
        this.viewStub = second;
    }

    @Override
    public final void c(Object obj, db.f_2 flags) {
        l9.x_2 collector = (l9.x_2) Callback;
        com.google.android.exoplayer2.v_2 player = (com.google.android.exoplayer2.v_2) this.viewStub;
        ((l9.b_2) obj).d0(player, new l9.b_2.b_3(flags, collector.e));
    }

    public final void b() {
        k8.o settings = (k8.o) Callback;
        String appId = (String) this.viewStub;
        z7.b_2 handler = z7.b_2.a;
        // The body runs only when p8.a_2.b(z7.b_2.class) is false, and any Throwable is passed to
        // p8.a_2.a, so nothing escapes this method.
        if (!p8.a_2.b(z7.b_2.class)) {
            try {
                r_2.i(appId, "$appId");
                boolean enabled = false;
                // 1 only when settings is non-null and its h field is true; a null settings always
                // gives 0.
                int flag = settings != null && settings.h ? 1 : 0;
                v7.k_2 sdk = v7.k_2.a;
                c0 userSettings = c0.a;
                // enabled stays false if the c0 check is skipped or if e() or g.a() throws.
                if (!p8.a_2.b(c0.class)) {
                    try {
                        userSettings.e();
                        enabled = c0.g.a();
                    } catch (Throwable e) {
                        p8.a_2.a(e, c0.class);
                    }
                }
                // z7.b_2.a.a(appId) runs only when both conditions hold.
                if (flag != 0 && enabled) {
                    z7.b_2.a.a(appId);
                }
            } catch (Throwable e) {
                p8.a_2.a(e, z7.b_2.class);
            }
        }
    }

    @Override
    public final void f(qg.b_2 event) {
        qg.a_2.a_3 first = (qg.a_2.a_3) Callback;
        qg.a_2.a_3 second = (qg.a_2.a_3) this.viewStub;
        ab.f_2 instance = cf.o.c;
        // The event reaches first before second, and an exception from first stops it reaching
        // second.
        first.f(event);
        second.f(event);
    }

    @Override
    public final void invoke(Object obj) {
        switch (this.type) {
            // Type 4 calls Y, 5 calls g with the PlaybackException held in viewStub, 7 calls W,
            // and any other type calls i.
            case 4:
                ((l9.b_2) obj).Y();
                return;
            case 5:
                ((l9.b_2) obj).g((PlaybackException) this.viewStub);
                return;
            case 7:
                ((l9.b_2) obj).W();
                return;
            default:
                ((l9.b_2) obj).i();
                return;
        }
    }

    @Override
    public final void a(Exception exc) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) Callback;
        x_2 value = (x_2) this.viewStub;
        // A non-null exception fails the task; otherwise viewStub's value becomes the result. The
        // try variants do nothing if the task is already complete.
        if (exc != null) {
            taskCompletionSource.trySetException(exc);
        } else {
            taskCompletionSource.trySetResult(value);
        }
    }

    @Override
    public final void onMessageReceived(String str, byte[] bytes) {
        vk.p_2 emitter = (vk.p_2) Callback;
        Node node = (Node) this.viewStub;
        Permission permission = XiaomiWearClient.DEVICE_MANAGER_PERMISSION;
        r_2.i(emitter, "$emitter");
        r_2.i(node, "$node");
        r_2.i(str, "nodeId");
        r_2.i(bytes, "message");
        il.e_2.a_2 observableEmitter = (il.e_2.a_2) emitter;
        // Forwards only while a() on the emitter is false and the sender id equals node.id; the
        // bytes are decoded with the charset ap.a_2.a.
        if (!observableEmitter.a() && r_2.d(str, node.id)) {
            observableEmitter.c(new String(bytes, ap.a_2.a));
        }
    }

    @Override
    public final Object execute() {
        f9.i_2 uploader = (f9.i_2) Callback;
        z8.q_2 context = (z8.q_2) this.viewStub;
        // Returns whatever uploader.c.F0 gives for the context.
        return uploader.c.F0(context);
    }

    @Override
    public final boolean test(Object obj) {
        m0_2 filter = (m0_2) Callback;
        pg.n_2 trigger = (pg.n_2) this.viewStub;
        j0_2 item = (j0_2) obj;
        k0_2 constant = m0_2.d;
        // Negates filter.b, so an item passes exactly when b(item, trigger) is false.
        return !filter.b(item, trigger);
    }
}
