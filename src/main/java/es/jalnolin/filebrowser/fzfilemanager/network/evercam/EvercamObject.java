package es.jalnolin.filebrowser.fzfilemanager.network.evercam;

import org.json.JSONObject;

/**
 * Base of the camera JSON wrappers: holds the object and reads its fields.
 */
public abstract class EvercamObject {
    protected JSONObject jsonObject;

    /**
     * The field as text, or "" when it is absent or null.
     */
    protected String getStringNotNull(String key) {
        return jsonObject.isNull(key) ? "" : jsonObject.optString(key, "");
    }

    protected JSONObject getJsonObjectByString(String key) throws EvercamException {
        JSONObject obj = jsonObject.optJSONObject(key);
        if (obj == null) {
            throw new EvercamException("No JSON object for " + key);
        }
        return obj;
    }
}
