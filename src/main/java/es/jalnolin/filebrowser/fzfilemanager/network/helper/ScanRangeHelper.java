/*
 * Orders a scan range's addresses so those nearest the router come first, and formats the range
 * bounds as IP strings. If the router is inside the range, getAllIpAddresses lists the start
 * address, then alternates above and below the router. Otherwise it lists the addresses from start
 * to end in order. Addresses are unsigned longs converted with IpTranslator.
 */
package es.jalnolin.filebrowser.fzfilemanager.network.helper;

import es.jalnolin.filebrowser.fzfilemanager.network.evercam.network.discovery.IpTranslator;
import es.jalnolin.filebrowser.fzfilemanager.network.evercam.network.discovery.ScanRange;

import java.util.ArrayList;

public class ScanRangeHelper extends ScanRange {

    /**
     * Direction of the next step: 1 takes the lower pointer, 2 the upper. It starts at 2, so the
     * address just above the router comes first.
     */
    private int pt_move = 2;

    public ScanRangeHelper(String subnetStartIp, String subnetEndIp) throws Exception {
        super(subnetStartIp, subnetEndIp);
    }

    public ArrayList<String> getAllIpAddresses() {
        ArrayList<String> list = new ArrayList<>();

        long routeripUnsigned = getRouterIp();
        long startAddress = getScanStart();
        long endAddress = getScanEnd();

        //Router inside the scan range
        if (routeripUnsigned <= endAddress && routeripUnsigned >= startAddress) {

            long nexIpUnsigned;

            //Scan start address first
            list.add(IpTranslator.getIpFromLongUnsigned(startAddress));

            nexIpUnsigned = routeripUnsigned + 1;

            long size = this.size() - 1;

            //Alternate outward from the router address, above and below
            for (int i = 0; i < size; i++) {
                // The start address is already listed, so at the start the walk goes up, and past
                // the end it goes down. For example, start 1, end 5 and router 3 give 1, 4, 3, 5,
                // 2.
                if (routeripUnsigned <= startAddress) {
                    pt_move = 2;
                } else if (nexIpUnsigned > endAddress) {
                    pt_move = 1;
                }

                if (pt_move == 1) {
                    list.add(IpTranslator.getIpFromLongUnsigned(routeripUnsigned));
                    routeripUnsigned -= 1;
                    pt_move = 2;
                } else if (pt_move == 2) {
                    list.add(IpTranslator.getIpFromLongUnsigned(nexIpUnsigned));
                    nexIpUnsigned += 1;
                    pt_move = 1;

                }
            }
        } else {

            // The router is outside the range, so addresses are listed in ascending order.
            long current = startAddress;

            while (current <= endAddress) {
                list.add(IpTranslator.getIpFromLongUnsigned(current));
                current++;
            }
        }

        return list;
    }

    public String getEndIp() {
        return IpTranslator.getIpFromLongUnsigned(getScanEnd());
    }

    public String getStartIP() {
        return IpTranslator.getIpFromLongUnsigned(getScanStart());
    }
}
