package es.jalnolin.filebrowser.fzfilemanager.network

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.network.databasedata.DBHelper
import es.jalnolin.filebrowser.fzfilemanager.network.evercam.network.onvif.EnvelopeProbeMatches
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.simpleframework.xml.core.Persister
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class NetworkHomeTest {

    private fun reply(address: String) = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"" +
            " xmlns:a=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\"" +
            " xmlns:d=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\"><s:Header>" +
            "<a:Action>http://schemas.xmlsoap.org/ws/2005/04/discovery/ProbeMatches</a:Action></s:Header>" +
            "<s:Body><d:ProbeMatches><d:ProbeMatch><a:EndpointReference><a:Address>urn:uuid:1</a:Address>" +
            "</a:EndpointReference><d:Types>dn:NetworkVideoTransmitter</d:Types>" +
            "<d:XAddrs>$address http://[::1]/onvif/device_service</d:XAddrs><d:MetadataVersion>1</d:MetadataVersion>" +
            "</d:ProbeMatch></d:ProbeMatches></s:Body></s:Envelope>"

    /** DhcpInfo's order: first octet in the lowest byte. */
    private fun dhcpInt(a: Int, b: Int, c: Int, d: Int) = a or (b shl 8) or (c shl 16) or (d shl 24)

    @Test
    fun listsTheWifiSubnetOutwardFromTheRouterAndMarksTheCamera() {
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply {
            ipAddress = dhcpInt(127, 83, 19, 2)
            netmask = dhcpInt(255, 255, 255, 248)
            gateway = dhcpInt(127, 83, 19, 3)
        })
        val camera = "http://127.83.19.5/onvif/device_service"
        val listener = DatagramSocket(NetworkHome.PROBE_PORT, InetAddress.getByName("127.83.19.5"))
        val responder = Thread {
            val packet = DatagramPacket(ByteArray(16384), 16384)
            listener.receive(packet)
            val answer = reply(camera).toByteArray()
            listener.send(DatagramPacket(answer, answer.size, packet.socketAddress))
        }.apply { start() }

        val activity = Robolectric.buildActivity(NetworkHome::class.java).setup().get()
        responder.join(5000)
        listener.close()
        val rcv = activity.findViewById<RecyclerView>(R.id.rcvDevices)!!
        var rows = emptyList<String>()
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline && rows.none { it.contains(camera) }) {
            shadowOf(Looper.getMainLooper()).idle()
            rcv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            rcv.layout(0, 0, 480, 2000)
            rows = (0 until rcv.childCount).map { (rcv.getChildAt(it) as TextView).text.toString() }
            Thread.sleep(50)
        }

        assertEquals(listOf("127.83.19.1", "127.83.19.4", "127.83.19.3", "127.83.19.5", "127.83.19.2", "127.83.19.6"),
                rows.map { it.substringBefore(':') })
        assertEquals(listOf("127.83.19.5"), rows.filter { it.contains(camera) }.map { it.substringBefore(':') })
    }

    @Test
    fun probeMatchesReplyParsesIntoItsCameraAddress() {
        val parsed = Persister().read(EnvelopeProbeMatches::class.java, reply("http://127.0.0.9/onvif/device_service"))
        assertEquals("http://127.0.0.9/onvif/device_service http://[::1]/onvif/device_service",
                parsed.BodyProbeMatches.ProbeMatches.XAddrs)
    }

    @Test
    fun dataUsageOfTwoDaysSumsIntoTheCycleFromTheResetDay() {
        val db = DBHelper(RuntimeEnvironment.getApplication())
        val today = Calendar.getInstance()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        db.record(yesterday.time, 50, 7)
        db.record(today.time, 100, 7)
        db.record(today.time, 30, 7)

        assertEquals(180, db.getMobileCycleUsage(yesterday.get(Calendar.DAY_OF_MONTH)))
        // on the reset day itself the cycle starts that day
        assertEquals(130, db.getMobileCycleUsage(today.get(Calendar.DAY_OF_MONTH)))
    }
}
