// Stand-in for the Bluetooth battery tester clamp (SPP link, "pro" and "core" frame protocols). It answers each
// frame the app writes over Robolectric's BluetoothSocket pipes, computing replies from the frame and a simulated
// battery the test sets (clamp.battery, clamp.errors); drop() cuts the link. Tests: @Config(shadows = [ClampDeviceShadow::class]);
// val clamp = TesterClamp(core = true); clamp.serve(app, CoreBluetoothService::class.java); app.connectBluetooth(clamp.pair()).
// The clamp is dual-mode: on a host with the Bluetooth LE feature it also serves the same frames over GATT (Robolectric's
// ShadowBluetoothGatt), as a BLE serial module: one service with one write+notify characteristic; each write the app
// makes is taken as frame bytes, each reply goes back as a notification (onCharacteristicChanged); connecting and
// drop() are notified as connection changes. Serve CoreBluetoothLeService / ClassicBluetoothLeService for that link.
package stubs.host

import android.app.Application
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothSocket
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothSocket
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.roundToInt

/** Hands the app the clamp's socket when it opens an RFCOMM link to a paired clamp's address. */
@Implements(BluetoothDevice::class)
class ClampDeviceShadow : ShadowBluetoothDevice() {
    @RealObject lateinit var device: BluetoothDevice

    @Implementation
    protected fun createInsecureRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket = socket()

    @Implementation
    override fun createRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket = socket()

    private fun socket() = TesterClamp.paired[device.address]?.open() ?: throw IOException("no device at ${device.address}")
}

class TesterClamp(
    val core: Boolean,
    val name: String = if (core) "BTMOBILE PROS 0001" else "LBTMOBILE PROS 0001",
    val address: String = if (core) "78:5E:E8:00:00:01" else "00:11:22:33:44:55",
) {
    /** The battery on the clamps (volts, amps, milliohms, milliseconds, millivolts). */
    class Battery {
        @Volatile var voltage = 12.65
        @Volatile var cca = 600
        @Volatile var resistance = 5.2
        @Volatile var crankVoltage = 10.5
        @Volatile var crankTimeMs = 1000
        @Volatile var noLoadVoltage = 14.2
        @Volatile var loadedVoltage = 13.9
        @Volatile var ripple = 45
        @Volatile var firmware = "V2.30"
        @Volatile var deviceCode = 'A'
        @Volatile var clampsOk = true
        /** Core battery-test status 0..4; null = worked out from SOH/SOC. */
        @Volatile var testStatus: Int? = null
    }

    val battery = Battery()
    /** Status byte a command answers with (key: core function, e.g. 0xDE03, or pro command byte); absent = 00 OK. */
    val errors = ConcurrentHashMap<Int, Int>()
    val received = CopyOnWriteArrayList<ByteArray>()
    @Volatile var replyDelayMs = 20L
    @Volatile var connectFails = false
    @Volatile var ratedCca = 0; private set
    @Volatile var batteryType = 0; private set
    @Volatile var firmwareImage = ByteArray(0); private set
    private var upgradeName = ""; private var upgradeSize = 0; private var nextSeq = 0; private var upgraded = false
    @Volatile private var socket: BluetoothSocket? = null
    @Volatile private var gatt: BluetoothGatt? = null
    var device: BluetoothDevice? = null; private set
    private var out = LinkedBlockingQueue<ByteArray>()
    private val threads = ArrayList<Thread>()

    /** Makes the clamp a bonded device the adapter knows (dual-mode where the host has LE); returns it for connectBluetooth. */
    fun pair(): BluetoothDevice {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val d = adapter.getRemoteDevice(address)
        val le = RuntimeEnvironment.getApplication().packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
        (Shadow.extract<Any>(d) as ShadowBluetoothDevice).apply {
            setName(name); setType(if (le) BluetoothDevice.DEVICE_TYPE_DUAL else BluetoothDevice.DEVICE_TYPE_CLASSIC)
            setBondState(BluetoothDevice.BOND_BONDED)
            setGattConnectionInterceptor { (paired[address] ?: this@TesterClamp).openGatt(it) }
        }
        device = d
        paired[address] = this
        shadowOf(adapter).setBondedDevices(paired.values.mapNotNull { it.device }.toSet())
        return d
    }

    /** Creates [service] (the app's Bluetooth service class) and lets bindService to it reach its binder. */
    fun serve(app: Application, service: Class<out Service>): Service {
        val i = Intent(app, service).putExtra("address", address)
        val s = Robolectric.buildService(service, i).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, ComponentName(app, service), s.onBind(i))
        return s
    }

    @Synchronized
    internal fun open(): BluetoothSocket {
        drop()
        val s = Shadow.newInstanceOf(BluetoothSocket::class.java)
        val sh = Shadow.extract<ShadowBluetoothSocket>(s)
        if (connectFails) sh.setConnectException(IOException("connect refused"))
        socket = s
        val q = LinkedBlockingQueue<ByteArray>().also { out = it }
        val feeder = sh.inputStreamFeeder
        val sink = sh.outputStreamSink
        threads += Thread {
            try {
                while (true) {
                    val f = q.take()
                    // a last byte wakes a read waiting on the pipe, so the app's next read fails as on a broken link
                    if (f.isEmpty()) { try { feeder.write(0); feeder.flush() } catch (e: IOException) {}; break }
                    try { feeder.write(f); feeder.flush() } catch (e: IOException) {}
                    Thread.sleep(30) // one frame per read on the app's side
                }
            } catch (e: InterruptedException) {}
        }
        threads += Thread {
            val buf = ByteArray(4096); var acc = ByteArray(0)
            while (socket === s) {
                val n = try { sink.read(buf) } catch (e: IOException) {
                    if (e.message == "Pipe closed") break; Thread.sleep(20); continue
                }
                if (n < 0) break
                acc = take(acc + buf.copyOf(n))
            }
        }
        threads.forEach { it.isDaemon = true; it.start() }
        return s
    }

    /** The GATT link on [g], the app's connectGatt to this clamp: connects, then serves the serial characteristic. */
    @Synchronized
    internal fun openGatt(g: BluetoothGatt) {
        val sh = Shadow.extract<ShadowBluetoothGatt>(g)
        val app = sh.gattCallback
        if (connectFails || paired[address] !== this) { // refused or switched off: the stack gives up with GATT_ERROR (133)
            Thread { Thread.sleep(replyDelayMs); app.onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED) }.apply { isDaemon = true }.start()
            return
        }
        drop()
        val ch = BluetoothGattCharacteristic(SERIAL, PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE or PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE)
        ch.addDescriptor(BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE))
        sh.addDiscoverableService(BluetoothGattService(SERIAL_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { addCharacteristic(ch) })
        sh.allowCharacteristicNotification(ch)
        val inq = LinkedBlockingQueue<ByteArray>()
        // the shadow answers the app's writes with onCharacteristicWrite: the clamp takes the written bytes there
        sh.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, st: Int, s: Int) = app.onConnectionStateChange(g, st, s)
            override fun onServicesDiscovered(g: BluetoothGatt, st: Int) = app.onServicesDiscovered(g, st)
            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, st: Int) = app.onDescriptorWrite(g, d, st)
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, st: Int) {
                inq.put(sh.latestWrittenBytes.copyOf()); app.onCharacteristicWrite(g, c, st)
            }
        })
        gatt = g
        val q = LinkedBlockingQueue<ByteArray>().also { out = it }
        threads += Thread {
            try {
                Thread.sleep(replyDelayMs)
                sh.notifyConnection(address)
                while (true) {
                    val f = q.take()
                    if (f.isEmpty()) { sh.notifyDisconnection(address); break }
                    ch.value = f
                    app.onCharacteristicChanged(g, ch, f)
                }
            } catch (e: InterruptedException) {}
        }
        threads += Thread { var acc = ByteArray(0); try { while (gatt === g) acc = take(acc + inq.take()) } catch (e: InterruptedException) {} }
        threads.forEach { it.isDaemon = true; it.start() }
    }

    /** Answers each whole frame in [bytes] (written by the app); returns the bytes of a frame not yet whole. */
    private fun take(bytes: ByteArray): ByteArray {
        var acc = bytes
        while (true) {
            val st = (0 until acc.size - 1).firstOrNull { acc[it] == 0x55.toByte() && acc[it + 1] == 0xAA.toByte() } ?: return acc
            acc = acc.copyOfRange(st, acc.size)
            if (acc.size < 4) return acc
            var len = (u(acc[2]) shl 8 or u(acc[3])) + 2
            if (len < 7 || len > 1100) len = acc.size
            if (acc.size < len) return acc
            val f = acc.copyOf(len); acc = acc.copyOfRange(len, acc.size)
            received += f
            if (xor(f, 2, f.size - 1) == f.last()) answer(f)
        }
    }

    /** Breaks the link as a clamp switched off would: the app's reads and writes fail, or its GATT link reports a disconnection. */
    @Synchronized
    fun drop() {
        val s = socket
        if (s == null && gatt == null) return
        socket = null; gatt = null
        out.put(ByteArray(0))
        threads.firstOrNull()?.join(500)
        if (s != null) {
            try { s.inputStream.close() } catch (e: IOException) {}
            try { Shadow.extract<ShadowBluetoothSocket>(s).outputStreamSink.close() } catch (e: IOException) {}
        }
        threads.forEach { it.interrupt() }; threads.clear()
    }

    fun stop() { drop(); paired.remove(address) }

    val connected get() = socket != null || gatt != null

    /** Sends a frame the clamp makes up by itself (as after a restart). */
    fun push(frame: ByteArray) = out.put(frame)

    private fun answer(f: ByteArray) {
        if (replyDelayMs > 0) Thread.sleep(replyDelayMs)
        if (core) answerCore(f) else answerPro(f)
    }

    private fun answerPro(f: ByteArray) {
        val b = battery
        val cmd = u(f[6])
        val st = errors[cmd] ?: 0
        val p = when (cmd) {
            0x01 -> if (b.clampsOk) bytes(0, 0) else bytes(1, 1)
            0x04 -> digits(b.voltage * 100, 4)
            0x0A -> bytes(st, if (b.voltage >= 18) 1 else 0) + digits(b.crankVoltage * 100, 4) + digits(b.crankTimeMs.toDouble(), 4)
            0x0C -> bytes(st, 0) + digits(b.noLoadVoltage * 100, 4) + digits(b.loadedVoltage * 100, 4) + digits(b.ripple.toDouble(), 4)
            0x0D -> bytes(st, 0) + digits(b.voltage * 100, 4) + digits(b.cca.toDouble(), 4) + digits(b.resistance * 100, 4)
            else -> bytes(st)
        }
        push(frame(bytes(cmd), p, if (cmd == 0x09 || cmd == 0x0B) 6 else -1))
    }

    private fun answerCore(f: ByteArray) {
        val b = battery
        val fn = u(f[6]) shl 8 or u(f[7])
        val pl = f.copyOfRange(8, f.size - 1)
        val st = errors[fn] ?: 0
        val p: ByteArray = when (fn) {
            0xFE02 -> bytes(st, if (b.clampsOk) 0 else 1)
            0xFF01 -> bytes(0, b.deviceCode.code) + b.firmware.padEnd(12).take(12).toByteArray(Charsets.US_ASCII)
            0xFE03 -> bytes(st, 1) + u16(b.voltage * 100)
            0xEE01 -> { if (pl.size >= 6) { batteryType = u(pl[0]); ratedCca = int32(pl, 2) }; bytes(st) }
            0xDE02 -> bytes(st, coreStatus()) + u16(b.voltage * 100) + u32(b.cca) + u32((b.resistance * 10).roundToInt()) +
                bytes(soh(), soc(), 0, 0, 0, 0)
            0xDE03 -> bytes(st) + u16(b.crankVoltage * 100) + u32(b.crankTimeMs)
            0xDE05 -> bytes(st) + u16(b.ripple.toDouble())
            0xDE06 -> bytes(st) + u16(b.loadedVoltage * 100)
            0xDE07 -> bytes(st) + u16(b.noLoadVoltage * 100)
            0xCF01 -> {
                upgradeSize = if (pl.size >= 4) int32(pl, 0) else -1
                upgradeName = String(pl.copyOfRange(minOf(4, pl.size), pl.size), Charsets.US_ASCII).trimEnd('\u0000')
                firmwareImage = ByteArray(0); nextSeq = 0; upgraded = false
                bytes(if (st == 0 && !upgradeName.startsWith("DORRITRO V")) 4 else st)
            }
            0xCF02 -> {
                val data = if (pl.size > 6) pl.copyOfRange(4, pl.size - 2) else ByteArray(0)
                val ok = pl.size > 6 && int32(pl, 0) == nextSeq && crc16(data) == (u(pl[pl.size - 1]) shl 8 or u(pl[pl.size - 2]))
                if (ok && st == 0) { firmwareImage += data; nextSeq++ }
                bytes(if (st == 0 && !ok) 4 else st)
            }
            0xCF03 -> {
                val ok = pl.size == 2 && firmwareImage.size == upgradeSize && crc16(firmwareImage) == (u(pl[1]) shl 8 or u(pl[0]))
                upgraded = ok && st == 0
                bytes(if (st == 0 && !ok) 4 else st)
            }
            0xDF01 -> {
                if (upgraded && st == 0) {
                    upgraded = false; b.firmware = upgradeName.removePrefix("DORRITRO ")
                    push(frame(f.copyOfRange(6, 8), bytes(st)))
                    Thread.sleep(200)
                    push(frame(bytes(0xFF, 0x01), bytes(0, b.deviceCode.code) + b.firmware.padEnd(12).take(12).toByteArray()))
                    return
                }
                bytes(st)
            }
            else -> bytes(st)
        }
        push(frame(f.copyOfRange(6, 8), p))
    }

    private fun soc() = (((battery.voltage - 12) / 0.6) * 100).roundToInt().coerceIn(0, 100)
    private fun soh() = if (ratedCca <= 0) 100 else (Math.pow(battery.cca.toDouble() / ratedCca, 2.0) * 100).roundToInt().coerceIn(0, 100)
    private fun coreStatus() = battery.testStatus ?: when {
        battery.voltage < 11.0 && battery.cca < ratedCca / 2 -> 4
        soh() < 45 -> 3
        soh() < 80 -> 2
        soc() < 75 -> 1
        else -> 0
    }

    companion object {
        val paired = ConcurrentHashMap<String, TesterClamp>()
        /** The clamp's GATT serial service and characteristic (as a BLE serial module has them) and its notify switch. */
        private val SERIAL_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
        private val SERIAL = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")
        private val CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        private fun u(b: Byte) = b.toInt() and 0xFF
        fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }
        private fun u16(v: Double) = v.roundToInt().let { bytes(it shr 8, it) }
        private fun u32(v: Int) = bytes(v ushr 24, v shr 16, v shr 8, v)
        private fun int32(b: ByteArray, o: Int) = (u(b[o]) shl 24) or (u(b[o + 1]) shl 16) or (u(b[o + 2]) shl 8) or u(b[o + 3])
        /** One decimal digit per byte, most significant first: digits(1265.0, 4) = 01 02 06 05. */
        private fun digits(v: Double, n: Int): ByteArray {
            var x = v.roundToInt().coerceIn(0, Math.pow(10.0, n.toDouble()).toInt() - 1)
            return ByteArray(n).also { for (i in n - 1 downTo 0) { it[i] = (x % 10).toByte(); x /= 10 } }
        }
        private fun xor(b: ByteArray, from: Int, to: Int): Byte { var x = 0; for (i in from until to) x = x xor u(b[i]); return x.toByte() }

        /** 55 AA | LEN | ~LEN | cmd | payload | XOR, LEN = frame length - 2 (or [len] when given). */
        fun frame(cmd: ByteArray, payload: ByteArray, len: Int = -1): ByteArray {
            val l = if (len >= 0) len else 4 + cmd.size + payload.size + 1
            val body = bytes(l shr 8, l, (l shr 8).inv(), l.inv()) + cmd + payload
            return bytes(0x55, 0xAA) + body + xor(body, 0, body.size)
        }

        /** The firmware checksum the clamp checks: CRC-16/MODBUS. */
        fun crc16(bs: ByteArray): Int {
            var crc = 0xFFFF
            for (b in bs) { crc = crc xor u(b); repeat(8) { crc = if (crc and 1 != 0) (crc ushr 1) xor 0xA001 else crc ushr 1 } }
            return crc
        }
    }
}
