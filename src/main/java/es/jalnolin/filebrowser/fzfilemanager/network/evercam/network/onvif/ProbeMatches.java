package es.jalnolin.filebrowser.fzfilemanager.network.evercam.network.onvif;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * The ProbeMatches element of a WS-Discovery reply. XAddrs holds the device's service address(es),
 * separated by spaces.
 */
@Root(strict = false)
public class ProbeMatches {
    @Path("ProbeMatch")
    @Element(name = "XAddrs")
    public String XAddrs;
}
