/*
 * Base Simple XML binding in the SOAP 1.2 envelope namespace; strict=false skips unmapped content.
 */
package es.jalnolin.filebrowser.fzfilemanager.network.evercam.network.onvif;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://www.w3.org/2003/05/soap-envelope")
@Root(strict = false)
public class Envelope { }
