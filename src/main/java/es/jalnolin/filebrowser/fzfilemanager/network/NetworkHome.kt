package es.jalnolin.filebrowser.fzfilemanager.network

import android.content.Context
import android.content.Intent
import android.net.TrafficStats
import android.net.Uri
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.text.format.Formatter
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.core.BaseActivity
import com.core.BaseViewHolder
import com.utils.ext.inflateExt
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.main.Pref
import es.jalnolin.filebrowser.fzfilemanager.network.databasedata.DBHelper
import es.jalnolin.filebrowser.fzfilemanager.network.evercam.network.discovery.IpTranslator
import es.jalnolin.filebrowser.fzfilemanager.network.evercam.network.onvif.EnvelopeProbeMatches
import es.jalnolin.filebrowser.fzfilemanager.network.helper.ConnectivityHelper
import es.jalnolin.filebrowser.fzfilemanager.network.helper.OnDeviceClickListener
import es.jalnolin.filebrowser.fzfilemanager.network.helper.OnWifiClickListener
import es.jalnolin.filebrowser.fzfilemanager.network.helper.ScanRangeHelper
import es.jalnolin.filebrowser.fzfilemanager.network.model.Device
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.simpleframework.xml.core.Persister
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.util.Date
import java.util.UUID

/**
 * The Wi-Fi state, nearby networks, this cycle's data usage and the devices of the Wi-Fi's own
 * subnet; an address that answers a camera discovery probe is marked with its camera address.
 */
class NetworkHome : BaseActivity(), OnDeviceClickListener, OnWifiClickListener {

    private val scope = CoroutineScope(Dispatchers.Main + Job())
    private val wifiAdapter = TextAdapter<ScanResult> { onWifiClicked(it) }
    private val deviceAdapter = TextAdapter<Device> { onItemClicked(it) }

    override fun getLayoutId() = R.layout.activity_network_home

    override fun updateUI(savedInstanceState: Bundle?) {
        setUpRcv(findViewById(R.id.rcvWifi)!!, wifiAdapter)
        setUpRcv(findViewById(R.id.rcvDevices)!!, deviceAdapter)
        showWifi()
        showDataUsage()
        scanDevices()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun showWifi() {
        val wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val tvWifiState = findViewById<TextView>(R.id.tvWifiState)!!
        if (!ConnectivityHelper.isWifiEnabled(this)) {
            tvWifiState.setText(R.string.network_wifi_off)
            return
        }
        val info = wifi.connectionInfo
        tvWifiState.text = if (info == null || info.networkId == -1) getString(R.string.network_wifi_not_connected)
        else getString(R.string.network_wifi_connected, info.ssid)
        wifiAdapter.text = {
            if (ConnectivityHelper.isSSIDConnected(this, it)) getString(R.string.network_connected_mark, it.SSID)
            else it.SSID
        }
        wifiAdapter.items = wifi.scanResults ?: emptyList()
    }

    private fun showDataUsage() {
        val db = DBHelper(this)
        recordUsage(db)
        var mobile = 0L
        var wifi = 0L
        db.thisDateRecords.use { c ->
            while (c.moveToNext()) {
                mobile += c.getLong(1)
                wifi += c.getLong(2)
            }
        }
        findViewById<TextView>(R.id.tvDataToday)!!.text = getString(R.string.network_data_today,
                Formatter.formatShortFileSize(this, mobile), Formatter.formatShortFileSize(this, wifi))
        val cycleMobile = db.getMobileCycleUsage(CYCLE_RESET_DAY)
        findViewById<TextView>(R.id.tvDataCycle)!!.text = getString(R.string.network_data_cycle,
                db.cycleRange, Formatter.formatShortFileSize(this, cycleMobile))
        db.close()
    }

    /**
     * Adds the traffic since the last visit to today's row. The counters restart at boot; a count
     * below the stored one is then all new.
     */
    private fun recordUsage(db: DBHelper) {
        if (TrafficStats.getTotalRxBytes() < 0 || TrafficStats.getMobileRxBytes() < 0) return
        val mobile = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes()
        val wifi = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes() - mobile
        Pref.init(this)
        val lastMobile = Pref.getLong(KEY_LAST_MOBILE, mobile)
        val lastWifi = Pref.getLong(KEY_LAST_WIFI, wifi)
        db.record(Date(), if (mobile >= lastMobile) mobile - lastMobile else mobile,
                if (wifi >= lastWifi) wifi - lastWifi else wifi)
        Pref.putLong(KEY_LAST_MOBILE, mobile)
        Pref.putLong(KEY_LAST_WIFI, wifi)
    }

    private fun scanDevices() {
        deviceAdapter.text = {
            if (it.cameraAddress == null) it.ip else getString(R.string.network_camera, it.ip, it.cameraAddress)
        }
        val devices = subnetAddresses(applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
                .map { Device(it) }
        deviceAdapter.items = devices
        if (devices.isEmpty()) return
        scope.launch {
            val cameras = withContext(Dispatchers.IO) { probeCameras(devices.map { it.ip }) }
            devices.forEach { it.cameraAddress = cameras[it.ip] }
            deviceAdapter.notifyDataSetChanged()
        }
    }

    override fun onItemClicked(device: Device) {
        val camera = device.cameraAddress?.let { Uri.parse(it) }
                ?.takeIf { it.scheme.equals("http", true) || it.scheme.equals("https", true) }
        startActivity(Intent(Intent.ACTION_VIEW, camera ?: Uri.parse("http://${device.ip}/")))
    }

    override fun onWifiClicked(scanResult: ScanResult) {
        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
    }

    private class TextAdapter<T>(private val click: (T) -> Unit) : RecyclerView.Adapter<BaseViewHolder>() {
        var text: (T) -> String = { it.toString() }
        var items: List<T> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                BaseViewHolder(parent.inflateExt(android.R.layout.simple_list_item_1))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as TextView).text = text(item)
            holder.itemView.setOnClickListener { click(item) }
        }
    }

    companion object {
        const val PROBE_PORT = 3702
        private const val PROBE_WAIT_MS = 2000L
        private const val CYCLE_RESET_DAY = 1
        private const val KEY_LAST_MOBILE = "network_last_mobile_bytes"
        private const val KEY_LAST_WIFI = "network_last_wifi_bytes"

        /**
         * The addresses of the Wi-Fi's own subnet, from its DHCP address and mask, outward from the
         * router. A mask wider than /24 (or none) is narrowed to the own /24.
         */
        fun subnetAddresses(wifi: WifiManager): List<String> {
            val dhcp = wifi.dhcpInfo ?: return emptyList()
            if (dhcp.ipAddress == 0) return emptyList()
            val ip = hostOrder(dhcp.ipAddress)
            val mask = maxOf(hostOrder(dhcp.netmask), 0xFFFFFF00L)
            val network = ip and mask
            val broadcast = network or (mask.inv() and 0xFFFFFFFFL)
            return try {
                val range = ScanRangeHelper(IpTranslator.getIpFromLongUnsigned(network + 1),
                        IpTranslator.getIpFromLongUnsigned(broadcast - 1))
                if (dhcp.gateway != 0) range.setRouterIp(IpTranslator.getIpFromLongUnsigned(hostOrder(dhcp.gateway)))
                range.allIpAddresses
            } catch (e: Exception) {
                emptyList()
            }
        }

        /** DhcpInfo keeps the first octet in the lowest byte. */
        private fun hostOrder(address: Int) = Integer.reverseBytes(address).toLong() and 0xFFFFFFFFL

        /**
         * Sends a WS-Discovery probe to each address (unicast) and maps each address that answers
         * with ProbeMatches to its first service address.
         */
        fun probeCameras(ips: List<String>, waitMs: Long = PROBE_WAIT_MS): Map<String, String> {
            val found = HashMap<String, String>()
            DatagramSocket().use { socket ->
                val probe = probeMessage().toByteArray(Charsets.UTF_8)
                for (ip in ips) {
                    try {
                        socket.send(DatagramPacket(probe, probe.size, InetAddress.getByName(ip), PROBE_PORT))
                    } catch (e: Exception) {
                        // an address that cannot be sent to is left unmarked
                    }
                }
                val buffer = ByteArray(16384)
                val deadline = System.currentTimeMillis() + waitMs
                while (true) {
                    val left = deadline - System.currentTimeMillis()
                    if (left <= 0) break
                    socket.soTimeout = left.toInt()
                    val packet = DatagramPacket(buffer, buffer.size)
                    try {
                        socket.receive(packet)
                    } catch (e: SocketTimeoutException) {
                        break
                    }
                    try {
                        val reply = Persister().read(EnvelopeProbeMatches::class.java,
                                String(packet.data, 0, packet.length, Charsets.UTF_8))
                        found[packet.address.hostAddress!!] =
                                reply.BodyProbeMatches.ProbeMatches.XAddrs.trim().split(Regex("\\s+"))[0]
                    } catch (e: Exception) {
                        // not a ProbeMatches reply
                    }
                }
            }
            return found
        }

        private fun probeMessage() = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"" +
                " xmlns:a=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\"" +
                " xmlns:d=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\"" +
                " xmlns:dn=\"http://www.onvif.org/ver10/network/wsdl\"><s:Header>" +
                "<a:MessageID>uuid:${UUID.randomUUID()}</a:MessageID>" +
                "<a:To>urn:schemas-xmlsoap-org:ws:2005:04:discovery</a:To>" +
                "<a:Action>http://schemas.xmlsoap.org/ws/2005/04/discovery/Probe</a:Action>" +
                "</s:Header><s:Body><d:Probe><d:Types>dn:NetworkVideoTransmitter</d:Types></d:Probe>" +
                "</s:Body></s:Envelope>"
    }
}
