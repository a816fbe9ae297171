package es.jalnolin.filebrowser.fzfilemanager.network.evercam.network.discovery;

/**
 * IPv4 addresses between dotted text and an unsigned number (first octet highest).
 */
public class IpTranslator {

    public static String getIpFromLongUnsigned(long ip) {
        return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
    }

    public static long getUnsignedLongFromIp(String ip) throws Exception {
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            throw new Exception("Not an IPv4 address: " + ip);
        }
        long value = 0;
        for (String part : parts) {
            int octet = Integer.parseInt(part);
            if (octet < 0 || octet > 255) {
                throw new Exception("Not an IPv4 address: " + ip);
            }
            value = (value << 8) | octet;
        }
        return value;
    }
}
