// Stand-in for the editors' side of the app's remote server (part of StubServer, which can't be had here): the
// stations users suggest (radio/suggest) or add as their own (radio/custom) are kept here for whoever reads them.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The stations suggested to the stub server (radio/suggest, radio/custom), as its editors would get them. */
public final class Suggestions {
    public static final List<JsonObject> received = new ArrayList<>();

    private Suggestions() {}
}
