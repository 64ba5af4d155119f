package state;

/**
 * The local state of an app.cast.CastManager, kept from its creation until its engine is released.
 */
public final class StateStore {

    private int state;

    public StateStore(int state) {
        this.state = state;
    }

    public void release() {
        state = 0;
    }
}
