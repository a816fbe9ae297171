package es.jalnolin.filebrowser.fzfilemanager.network.evercam;

import org.json.JSONObject;

/**
 * The http part of a camera JSON object.
 */
public class EvercamHttp extends EvercamObject {
    EvercamHttp(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
