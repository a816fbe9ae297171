package es.jalnolin.filebrowser.fzfilemanager.network.evercam;

import org.json.JSONObject;

/**
 * The rtsp part of a camera JSON object.
 */
public class EvercamRtsp extends EvercamObject {
    EvercamRtsp(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
