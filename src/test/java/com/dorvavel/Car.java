/*
 * Simulates a car's BLE key box on Robolectric's Bluetooth shadows. advertise feeds scan results
 * to every registered LE scan callback. acceptConnection takes the phone's newest GATT, puts Relay
 * between the shadow and the app's callback, exposes the key-box service and reports the
 * connection. Each app write passes through Relay to received. received checks length and checksum
 * and decrypts the 8-byte block with TEA, using the platform key for 26E commands and
 * TEACrypto.u8_key otherwise. It then records the frame in accepted or rejected. State flags are
 * volatile, and the lists are copy-on-write, so test threads can read them while callbacks change
 * them. Replies go out as notifications on the response characteristic.
 */
package com.dorvavel;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.SystemClock;

import com.dorvavel.Utils.PublicUtils;
import com.dorvavel.Utils.TEACrypto;
import com.dorvavel.staticparms.SampleGattAttributes;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import appserver.KeyPlatform;

/**
 * Test helper: the car and its BLE key box, on Robolectric's Bluetooth shadows. It advertises,
 * accepts a GATT connection with the key box service, decrypts the phone's frames with the key it
 * shares with the platform, acts on commands and notifies its state frames.
 */
public class Car {
    public final String address;
    private final KeyPlatform platform;
    private final BluetoothDevice device;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic response;
    /**
     * The GATT taken by the last acceptConnection; null before any.
     */
    private BluetoothGatt gatt;
    /**
     * The app's own callback: Relay forwards to it, and send notifies it directly.
     */
    private BluetoothGattCallback app;

    /** Frames the car accepted, e.g. "026E:04" (lock), "0801:01" (phone in the car), "0805:learned". */
    public final List<String> accepted = new CopyOnWriteArrayList<String>();
    /**
     * Raw hex frames that failed the length, key, outer checksum or inner check.
     */
    public final List<String> rejected = new CopyOnWriteArrayList<String>();
    public volatile boolean locked = true;
    public volatile boolean trunkOpen, leftSlideOpen, rightSlideOpen, engineRunning;
    /**
     * Set to 100 by op "02" and 0 by op "08"; notifyState sends it doubled.
     */
    public volatile int windowsPercent;
    /**
     * Applied to each accepted GATT and updated through setRssi.
     */
    public volatile int rssi = -50;

    public Car(String address, KeyPlatform platform) {
        this.address = address;
        this.platform = platform;
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Turns the shadow adapter on so the app finds Bluetooth enabled.
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        // The service gets two writable and two notify/read characteristics. Only the
        // data-transform response is kept, because send notifies only on it.
        service = new BluetoothGattService(UUID.fromString(SampleGattAttributes.GLEAD_SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ;
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.GLEAD_CHARACTERISTIC_SEND_), write, 0));
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.GLEAD_CHARACTERISTIC_RESPONSE_), notify, 0));
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.GLEAD_DATA_TRANSFORM_SEND), write, 0));
        response = new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.GLEAD_DATA_TRANSFORM_RESPONSE), notify, 0);
        service.addCharacteristic(response);
    }

    public BluetoothDevice device() {
        return device;
    }

    /** One advertisement heard by every running LE scan. */
    public void advertise(int rssi) {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            // Callback type 1 is ScanSettings.CALLBACK_TYPE_ALL_MATCHES; no scan record is
            // attached.
            callback.onScanResult(1, new ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos()));
        }
    }

    /** Accepts a GATT connection the phone has opened; true once connected. */
    public boolean acceptConnection() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // If there is no GATT, or the newest is the one already taken, nothing new is accepted,
        // and the result says whether that one is connected. A reconnect that opens a new GATT is
        // therefore taken on the next call.
        if (gatts.isEmpty() || gatts.get(gatts.size() - 1) == gatt) {
            return gatt != null && shadowOf(gatt).isConnected();
        }
        gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt air = shadowOf(gatt);
        app = air.getGattCallback();
        // Swapping in Relay puts the car between the shadow and the app, so every write is seen
        // before the app hears it completed.
        air.setGattCallback(new Relay());
        air.addDiscoverableService(service);
        air.setRssi(rssi);
        air.notifyConnection(address);
        return true;
    }

    /** The link drops (the car drove off). */
    public void dropLink() {
        // Needs a prior successful acceptConnection, so that gatt is set.
        shadowOf(gatt).notifyDisconnection(address);
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
        if (gatt != null) {
            // Later remote-RSSI reads by the app return the new value.
            shadowOf(gatt).setRssi(rssi);
        }
    }

    /** Passes everything between the phone's stack and the app, and reads what the phone writes. */
    private final class Relay extends BluetoothGattCallback {
        /**
         * Starts at -1 so the first reported state always passes.
         */
        private int state = -1;

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState != state) { // the stack reports each change once
                state = newState;
                app.onConnectionStateChange(g, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // Any write, to any characteristic, is parsed first. Replies sent during parsing
            // therefore reach the app before its onCharacteristicWrite.
            received(TEACrypto.byte2HexStr(c.getValue()));
            app.onCharacteristicWrite(g, c, status);
        }
    }

    private void received(String frame) {
        // A frame is 32 hex characters. Characters 0 to 7 are the key count, and 10 to 13 are the
        // command, read with its leading 0 dropped (so "026E" becomes "26E"). Characters 14 to 29
        // are the encrypted block, and 30 to 31 are the check.
        String command = frame.substring(10, 14).substring(1);
        // Lock commands take a key the platform holds for this address and key count; all others
        // use the fixed key.
        byte[] key = command.equals("26E") ? keyFor(frame.substring(0, 8)) : TEACrypto.u8_key;
        // The outer check is computed over the first 30 hex characters and compared, ignoring
        // case, with the last two.
        String check = PublicUtils.checkSum(PublicUtils.checkSumXor(frame.substring(0, 30), "FF"));
        if (frame.length() != 32 || key == null || !check.equalsIgnoreCase(frame.substring(30))) {
            rejected.add(frame);
            return;
        }
        byte[] block = PublicUtils.HexString2Bytes(frame.substring(14, 30));
        TEACrypto.xxtea_long_decrypt(block, 8, key);
        String plain = TEACrypto.byte2HexStr(block);
        // The 16 decrypted hex characters are a 14-character payload followed by a two-character
        // check computed with checkSumXor over the payload and "FF".
        String payload = plain.substring(0, 14);
        if (!PublicUtils.checkSumXor(payload, "FF").equalsIgnoreCase(plain.substring(14))) {
            rejected.add(frame);
            return;
        }
        if (command.equals("26E")) {
            act(payload);
        } else if (command.equals("805")) {
            learn(payload);
        } else {
            // Records "0" plus the command and one payload byte: the fourth byte for 801,
            // otherwise the first, for example "0801:01". The first entry in accepted also pushes
            // the full state.
            accepted.add("0" + command + ":" + (command.equals("801") ? payload.substring(6, 8) : payload.substring(0, 2)));
            if (accepted.size() == 1) {
                notifyState();
            }
        }
    }

    /**
     * Returns null when the platform has no key for this count, which makes received reject the
     * frame.
     */
    private byte[] keyFor(String keyCount) {
        String key = platform.key(address, keyCount);
        return key == null ? null : PublicUtils.getTea(key);
    }

    private void act(String payload) {
        // Payloads starting "00" are two-byte engine ops (0001 starts, 0002 stops); the rest are
        // one byte. Unknown ops change nothing but are still recorded and followed by a state
        // push.
        String op = payload.startsWith("00") ? payload.substring(0, 4) : payload.substring(0, 2);
        if ("04".equals(op)) locked = true;
        else if ("01".equals(op)) locked = false;
        else if ("02".equals(op)) windowsPercent = 100;
        else if ("08".equals(op)) windowsPercent = 0;
        else if ("20".equals(op)) trunkOpen = true;
        else if ("40".equals(op)) leftSlideOpen = true;
        else if ("80".equals(op)) rightSlideOpen = true;
        else if ("0001".equals(op)) engineRunning = true;
        else if ("0002".equals(op)) engineRunning = false;
        accepted.add("026E:" + op);
        notifyState();
    }

    private void learn(String payload) {
        boolean known = false;
        for (KeyPlatform.Binding b : platform.bindings(address)) {
            // A payload is known if any binding's first 14 cmd805 characters match it; all
            // bindings are checked.
            known |= b.cmd805.substring(0, 14).equalsIgnoreCase(payload);
        }
        accepted.add("0805:" + (known ? "learned" : "refused"));
        // The reply payload is "01" for learned or "00" for refused, padded to 7 bytes. It is
        // followed by its check, encrypted with the fixed key, and framed with key count zero and
        // command 0805.
        String reply = (known ? "01" : "00") + "000000000000";
        byte[] block = PublicUtils.HexString2Bytes(reply + PublicUtils.checkSumXor(reply, "FF"));
        TEACrypto.xxtea_long_encrypt(block, 8, TEACrypto.u8_key);
        send("0000000002" + "0805" + TEACrypto.byte2HexStr(block));
    }

    /** The four state frames: body (288), start (266), windows (384), engine (2B0). */
    public void notifyState() {
        // The door mask uses 0x20 for left slide, 0x10 for right slide and 0x08 for trunk. For
        // example, trunk plus left slide gives 0x28.
        int doors = (leftSlideOpen ? 0x20 : 0) | (rightSlideOpen ? 0x10 : 0) | (trunkOpen ? 0x08 : 0);
        // The lock byte is 0 when locked and 1 when unlocked; a further byte is 0x20 only while
        // locked.
        send(String.format("00000000020288%04X%02X%04X%02X%02X00", 0, doors, 0, locked ? 0 : 1, locked ? 0x20 : 0));
        send(String.format("00000000020266%06X%02X%02X000000", 0, engineRunning ? 1 : 0, engineRunning ? 0x02 : 0));
        // Doubles the percentage: 100% gives 200, sent as C8 in all four window bytes.
        int w = windowsPercent * 2;
        send(String.format("00000000020384%02X%02X%02X%02X00000000", w, w, w, w));
        send(String.format("000000000202B0%02X00000000000000", engineRunning ? 0x20 : 0));
    }

    private void send(String frame) {
        // Appends the same outer check that received verifies, in upper case, then notifies the
        // app's callback directly with the stored GATT.
        String full = frame + PublicUtils.checkSum(PublicUtils.checkSumXor(frame, "FF")).toUpperCase();
        response.setValue(PublicUtils.HexString2Bytes(full));
        app.onCharacteristicChanged(gatt, response, response.getValue());
    }
}
