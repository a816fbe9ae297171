package es.jalnolin.filebrowser.fzfilemanager.network.evercam.network.discovery;

/**
 * An inclusive range of IPv4 addresses to scan, plus the router address the scan starts around
 * (0, outside any range, until set).
 */
public class ScanRange {
    private final long scanStart;
    private final long scanEnd;
    private long routerIp = 0;

    public ScanRange(String startIp, String endIp) throws Exception {
        scanStart = IpTranslator.getUnsignedLongFromIp(startIp);
        scanEnd = IpTranslator.getUnsignedLongFromIp(endIp);
        if (scanStart > scanEnd) {
            throw new Exception("Scan start " + startIp + " is after scan end " + endIp);
        }
    }

    public void setRouterIp(String routerIp) throws Exception {
        this.routerIp = IpTranslator.getUnsignedLongFromIp(routerIp);
    }

    public long getRouterIp() {
        return routerIp;
    }

    public long getScanStart() {
        return scanStart;
    }

    public long getScanEnd() {
        return scanEnd;
    }

    public int size() {
        return (int) (scanEnd - scanStart + 1);
    }
}
