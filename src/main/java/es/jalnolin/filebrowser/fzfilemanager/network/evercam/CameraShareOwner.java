/*
 * Wraps a camera share owner's JSON. The username is read directly with org.json, which throws
 * JSONException if the key is missing, while email and full name go through EvercamObject's
 * getStringNotNull.
 */
package es.jalnolin.filebrowser.fzfilemanager.network.evercam;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraShareOwner extends EvercamObject implements CameraShareInterface {
    CameraShareOwner(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getUsername() throws JSONException {
        return jsonObject.getString("username");
    }

    public String getEmail() {
        return getStringNotNull("email");
    }

    public String getFullName() {
        return getStringNotNull("fullname");
    }

}
