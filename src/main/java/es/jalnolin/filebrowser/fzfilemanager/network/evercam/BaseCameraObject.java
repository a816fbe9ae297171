/*
 * Wraps a camera's JSON, exposing its host string and wrapping its nested http and rtsp objects as
 * EvercamHttp and EvercamRtsp through lookups inherited from EvercamObject.
 */
package es.jalnolin.filebrowser.fzfilemanager.network.evercam;

import org.json.JSONObject;

class BaseCameraObject extends EvercamObject {
    BaseCameraObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getHost() {
        return getStringNotNull("host");
    }

    public EvercamHttp getHttp() throws EvercamException {
        JSONObject obj = getJsonObjectByString("http");
        return new EvercamHttp(obj);
    }

    public EvercamRtsp getRtsp() throws EvercamException {
        JSONObject obj = getJsonObjectByString("rtsp");
        return new EvercamRtsp(obj);
    }
}
