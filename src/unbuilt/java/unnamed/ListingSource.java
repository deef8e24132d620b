/*
 * Declares a named, keyed source that takes a listener and JSON payloads by key.
 */
package unnamed;

import org.json.JSONObject;

public interface ListingSource {
    String getName();

    void setCallback(SourceListener sourceListener);

    String getKey();

    void putPayload(String key, JSONObject jsonObject);
}
