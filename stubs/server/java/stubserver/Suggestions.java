package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The stations suggested to the stub server (radio/suggest, radio/custom), as its editors would get them. */
public final class Suggestions {
    public static final List<JsonObject> received = new ArrayList<>();

    private Suggestions() {}
}
