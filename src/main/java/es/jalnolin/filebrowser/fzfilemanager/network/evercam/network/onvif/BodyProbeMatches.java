/*
 * Simple XML binding of a SOAP Body holding one ProbeMatches element.
 */
package es.jalnolin.filebrowser.fzfilemanager.network.evercam.network.onvif;

import org.simpleframework.xml.Element;

public class BodyProbeMatches {
    @Element
    public ProbeMatches ProbeMatches;
}
