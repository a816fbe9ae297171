/*
 * Binds a SOAP envelope whose Body element holds probe matches, ignoring any unmapped elements or
 * attributes.
 */
package es.jalnolin.filebrowser.fzfilemanager.network.evercam.network.onvif;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class EnvelopeProbeMatches extends Envelope {
    @Element(name="Body")
    public BodyProbeMatches BodyProbeMatches;
}
