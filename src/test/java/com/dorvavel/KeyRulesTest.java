/*
 * Unit checks of the rules BleManager's jobs rest on: AES encoding of server bodies under the
 * check code, the layout and XXTEA encryption of command frames, turning car frames into
 * CarStateNew with repeats skipped, ScanService on a device without Bluetooth, and the VIN and
 * phone checks. Each test calls the SDK's classes directly. Settings written with SettingUtils
 * supply the key and phone index that getSendDate reads.
 */
package com.dorvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorvavel.Utils.AESUtils;
import com.dorvavel.Utils.PublicUtils;
import com.dorvavel.Utils.SettingUtils;
import com.dorvavel.Utils.TEACrypto;
import com.dorvavel.bean.CarStateNew;
import com.dorvavel.service.BleManager;
import com.dorvavel.service.CommandFactoryNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the key SDK's jobs rest on, through its own code. */
@RunWith(RobolectricTestRunner.class)
public class KeyRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * appAesEncode writes uppercase hex bytes, each followed by a space. appAesDecode accepts the
     * same bytes as lowercase hex with the spaces removed.
     */
    @Test
    public void aesBodiesRoundTripUnderTheCheckCodeKey() {
        String body = "{\"phone\":\"13800000000\",\"token\":\"t-1\"}";
        String sent = AESUtils.appAesEncode("8888", body);
        assertTrue(sent, sent.matches("([0-9A-F]{2} )+"));
        assertEquals(body, AESUtils.appAesDecode("8888", sent.replace(" ", "").toLowerCase()));
        // a body that does not decrypt under the code gives nothing, not the last plaintext
        assertNull(AESUtils.appAesDecode("9999", sent));
        // the key is characters 8..24 of the MD5 of the code written twice
        assertEquals("80f4189ca1c9d4d9", AESUtils.md5_16("88888888"));
        // appAesEncode equals AESEncode under that 16-character key, so the spaced hex form comes
        // from AESEncode itself.
        assertEquals(AESUtils.AESEncode("80f4189ca1c9d4d9", body), sent);
    }

    @Test
    public void commandFramesCarryKeyPrefixIndexChecksumAndXxteaBlock() {
        String teaKey = "00112233445566778899AABBCCDDEEFF";
        // The saved key is an 8-character prefix followed by the 32-hex-digit XXTEA key. The
        // prefix opens each sent frame and the rest encrypts it.
        SettingUtils.setParam(context, "key", "0000000A" + teaKey, "String");
        SettingUtils.setParam(context, "phoneIndexNew", "1", "String");
        CommandFactoryNew factory = (CommandFactoryNew) CommandFactoryNew.getInstance();
        // Clearing keyCount and useTime keeps the plain frame fixed, so it can be compared
        // character by character.
        factory.keyCount = "";
        factory.useTime = "";
        String plain = factory.sendSafeon();
        assertEquals("0000000002026E04000000000000" + "00", plain);

        // Layout of the 32-character frame: characters 0..8 hold the prefix 0000000A and 8..10 the
        // 02 from the plain frame. Character 10 is phone index 1, taking the place of the leading
        // 0 of 026E, and 11..14 hold 26E. Then 14..30 carry one 8-byte encrypted block and 30..32
        // a checksum over the first 30 characters XORed with FF.
        String sent = PublicUtils.getSendDate(plain, context);
        assertEquals(32, sent.length());
        assertEquals("0000000A", sent.substring(0, 8));
        assertEquals("02", sent.substring(8, 10));
        assertEquals("1", sent.substring(10, 11));
        assertEquals("26E", sent.substring(11, 14));
        assertEquals(PublicUtils.checkSum(PublicUtils.checkSumXor(sent.substring(0, 30), "FF")), sent.substring(30));
        // Decrypting the block gives the plain frame's 7 payload bytes (characters 14..28)
        // followed by their XOR with FF, 8 bytes in all.
        byte[] block = PublicUtils.HexString2Bytes(sent.substring(14, 30));
        TEACrypto.xxtea_long_decrypt(block, 8, PublicUtils.getTea(teaKey));
        String payload = plain.substring(14, 28);
        assertEquals((payload + PublicUtils.checkSumXor(payload, "FF")).toUpperCase(), TEACrypto.byte2HexStr(block));

        // location frames (0801) use the built-in key instead
        String flag = PublicUtils.getSendDate(CommandFactoryNew.getInstance().sendGetINCARFLAG(), context);
        byte[] flagBlock = PublicUtils.HexString2Bytes(flag.substring(14, 30));
        TEACrypto.xxtea_long_decrypt(flagBlock, 8, TEACrypto.u8_key);
        assertEquals("01", TEACrypto.byte2HexStr(flagBlock).substring(6, 8));
        // before any key is saved the frame keeps its own first 8 characters
        SettingUtils.setParam(context, "key", "", "String");
        assertEquals("00000000", PublicUtils.getSendDate(CommandFactoryNew.getInstance().sendGetINCARFLAG(), context).substring(0, 8));
    }

    /**
     * Five frames go in, the second repeating the first, so the listener gets four states. The
     * final carState combines fields set by the different frames.
     */
    @Test
    public void carFramesBecomeCarStateAndRepeatsAreSkipped() {
        BleManager.mInstance = null;
        BleManager manager = BleManager.getInstance();
        final List<CarStateNew> states = new ArrayList<CarStateNew>();
        manager.setCarStateLisener(new com.dorvavel.Interface.CarStatusListener() {
            @Override
            public void carState(CarStateNew carState) {
                states.add(carState);
            }
        });
        manager.getVerhicleStatus("000000000202880000800000012000");
        manager.getVerhicleStatus("000000000202880000800000012000");
        manager.getVerhicleStatus("000000000202660000000102000000");
        manager.getVerhicleStatus("00000000020384C865000000000000");
        manager.getVerhicleStatus("000000000202B02000000000000000");
        assertEquals(4, states.size());
        CarStateNew state = manager.carState;
        assertEquals("open", state.getBCM_DriverDoorStatus());
        assertEquals("close", state.getBCM_PassengerDoorStatus());
        assertEquals("Unlock", state.getBCM_DriverDoorLockStatus());
        assertEquals("Armed", state.getBCM_KeyAlarmStatus());
        assertEquals("ON", state.getPEPS_StartupButtonSignal());
        assertEquals("启动成功", state.getPEPS_RemoteStartFeedback());
        assertEquals("100%", state.getBCM_DriverWindowStatus());
        assertEquals("50%", state.getBCM_PassengerWindowStatus());
        assertEquals("0%", state.getBCM_LeftRearWindowStatus());
        assertEquals("Running", state.getEMS_EngineStatus());
        // Cleared so later calls on this manager do not feed this test's list.
        manager.setCarStateLisener(null);
    }

    /**
     * With Bluetooth reported unsupported, creating and destroying ScanService must complete
     * without throwing.
     */
    @Test
    public void scanServiceWithoutBluetoothStopsCleanly() {
        org.robolectric.shadows.ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        org.robolectric.Robolectric.buildService(com.dorvavel.service.ScanService.class).create().destroy();
    }

    /**
     * A 17-character uppercase VIN passes, while lowercase, 16 characters or empty fail. Phones
     * 13800000000 and 8615912345678 pass, while 12800000000 and empty fail.
     */
    @Test
    public void vinAndPhoneChecks() {
        assertTrue(PublicUtils.validVin("LSGAR5AL0HH000001"));
        assertFalse(PublicUtils.validVin("lsgar5al0hh000001"));
        assertFalse(PublicUtils.validVin("LSGAR5AL0HH00000"));
        assertFalse(PublicUtils.validVin(""));
        assertTrue(PublicUtils.validePhone("13800000000"));
        assertTrue(PublicUtils.validePhone("8615912345678"));
        assertFalse(PublicUtils.validePhone("12800000000"));
        assertFalse(PublicUtils.validePhone(""));
    }
}
