/*
 * LiveData observer for the burst details screen, running one of two reactions chosen by type.
 * Type 0 takes a one-shot playlist value, installs a top-row renderer on the fragment and launches
 * loading of the playlist rows in the view model's scope. Any other type reacts to a playable, and
 * when that playable is a burst it launches a fetch of the burst's topics in the same scope. Both
 * reactions need the fragment's view model to be set before a value arrives; otherwise they throw
 * an uninitialized-property exception.
 */
package melrevik;

import androidx.lifecycle.Observer;

import com.garlano.mytunerlib.data.objects.MyBurst;
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist;
import com.garlano.mytunerlib.data.objects.interfaces.Playable;

import app.listeners.TopRowRender;
import app.viewmodels.BurstDetailsViewModel;
import app.viewmodels.BurstTopicsFetch;
import app.viewmodels.PlaylistRowsLoad;

import kotlin.jvm.internal.Intrinsics;

import util.OnceValue;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class LiveDataObserver implements Observer {
    public final BurstDetailsFragment fragment;
    public final int type;

    public LiveDataObserver(BurstDetailsFragment burstDetailsFragment, int type) {
        this.type = type;
        this.fragment = burstDetailsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        BurstDetailsFragment burstDetailsFragment = this.fragment;
        switch (this.type) {
            case 0:
                OnceValue onceValue = (OnceValue) obj;
                int playlistDefaultIndex = BurstDetailsFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(burstDetailsFragment, "this$0");
                // A value that was already consumed is skipped, so delivering the same wrapper
                // again does not rerun the load.
                if (!onceValue.getConsumed()) {
                    MyBurstPlaylist myBurstPlaylist = (MyBurstPlaylist) onceValue.take();
                    // A null playlist stops here, without setting a renderer or starting a load.
                    if (myBurstPlaylist != null) {
                        // Replaces any earlier renderer held in the fragment's listener field.
                        burstDetailsFragment.listener = new TopRowRender(myBurstPlaylist, burstDetailsFragment.mSelectionListener, burstDetailsFragment);
                        BurstDetailsViewModel burstDetailsViewModel = burstDetailsFragment.burstDetailsViewModel;
                        if (burstDetailsViewModel != null) {
                            PlaylistRowsLoad load = new PlaylistRowsLoad(myBurstPlaylist, burstDetailsViewModel, burstDetailsFragment.mSelectionListener);
                            // launch returns at once; the rows load asynchronously, and this
                            // observer does not wait for them.
                            BuildersKt.launch(burstDetailsViewModel.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> load.execute(continuation));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("burstDetailsViewModel");
                            throw null;
                        }
                    }
                    return;
                }
                return;
            default:
                Playable playable = (Playable) obj;
                int playableDefaultIndex = BurstDetailsFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(burstDetailsFragment, "this$0");
                // Only bursts trigger a topic fetch; any other playable, and null, is ignored.
                if (playable instanceof MyBurst) {
                    BurstDetailsViewModel burstDetailsViewModel = burstDetailsFragment.burstDetailsViewModel;
                    if (burstDetailsViewModel != null) {
                        MyBurst burst = (MyBurst) playable;
                        BurstTopicsFetch fetch = new BurstTopicsFetch(burst, burstDetailsViewModel);
                        // The coroutine body calls fetch.execute as a plain call without a
                        // continuation, then returns Unit.
                        BuildersKt.launch(burstDetailsViewModel.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
                            fetch.execute();
                            return Unit.INSTANCE;
                        });
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("burstDetailsViewModel");
                        throw null;
                    }
                } else {
                    return;
                }
        }
    }
}
