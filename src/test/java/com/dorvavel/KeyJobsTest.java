/*
 * End-to-end Robolectric tests that drive BleManager through sign-up, car binding, shared keys,
 * connection and commands. Each outcome is checked by the Handler messages the manager posts, the
 * settings it stores, and what the simulated car and key platform record. setUp gives every test a
 * fresh manager and its own phone, VIN and Bluetooth address, so tests that share the one running
 * AppServer never meet each other's accounts. Handler messages are logged as "what:obj" strings
 * and await consumes them by their what prefix. signUp, bind and connect chain the earlier jobs in
 * the order the later ones need.
 */
package com.dorvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.alnevex.cc.Host;

import com.alibaba.fastjson.JSON;
import com.dorvavel.Interface.BleLisener;
import com.dorvavel.Interface.CarStatusListener;
import com.dorvavel.Interface.ConnectStatusInterface;
import com.dorvavel.Utils.SettingUtils;
import com.dorvavel.bean.CarStateNew;
import com.dorvavel.service.BleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import appserver.AppServer;
import appserver.KeyPlatform;

/** Every BleManager job, driven as a caller drives it, against the key platform and the car. */
@RunWith(RobolectricTestRunner.class)
public class KeyJobsTest {
    /**
     * Points at the loopback AppServer. The one test that needs replies this server does not give
     * starts its own server and passes that URL instead.
     */
    static final String URL = "http://127.0.0.1:" + AppServer.PORT;
    static final String APP_ID = "app-1";
    static final String SECRET = "secret-1";
    /**
     * Static so it outlives each test instance: JUnit builds a new KeyJobsTest per test, and every
     * setUp still gets a new number.
     */
    static final AtomicInteger SEQ = new AtomicInteger();

    final Application context = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write lists let last() loop over them and the assertions read them while callbacks
     * keep adding entries.
     */
    final List<String> messages = new CopyOnWriteArrayList<String>();
    final List<String> status = new CopyOnWriteArrayList<String>();
    final List<CarStateNew> states = new CopyOnWriteArrayList<CarStateNew>();
    /**
     * Logs every message the manager sends through this handler as msg.what, a colon and msg.obj.
     * For example, what 1 with a String obj becomes "1:" followed by that text, and tests match on
     * the "what:" prefix.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what + ":" + msg.obj);
        }
    };
    KeyPlatform platform;
    BleManager manager;
    String phone, vin, address;

    @Before
    public void setUp() throws Exception {
        // After the first test, start() returns the server that is already running, so accounts
        // and bindings from earlier tests stay on the platform for the whole run.
        platform = AppServer.start().keyPlatform;
        Host.device(31.2304, 121.4737);
        // With n=1 this gives phone 13800000001, VIN LSGAR5AL0HH000001 (17 characters) and address
        // AA:BB:CC:00:00:01. The address suffix is hex, so n=10 ends in 0A.
        int n = SEQ.incrementAndGet();
        phone = String.format("1380000%04d", n);
        vin = String.format("LSGAR5AL0HH%06d", n);
        address = String.format("AA:BB:CC:00:00:%02X", n);
        // Clearing the static instance before getInstance keeps an earlier test's manager, with
        // its listeners and connection state, out of this test.
        BleManager.mInstance = null;
        manager = BleManager.getInstance();
        manager.initManager(context);
        // Connection results land in status as "connected" or "failed <code>", and car states land
        // in states; later waits poll these lists.
        manager.setBleConnlistener(new ConnectStatusInterface() {
            public void connSucc() { status.add("connected"); }
            public void connFiled(int code) { status.add("failed " + code); }
        });
        manager.setCarStateLisener(new CarStatusListener() {
            public void carState(CarStateNew state) { states.add(state); }
        });
        Host.idle();
    }

    /**
     * Lets Host.idleUntil run until a message with the prefix is logged, with a 10000 limit, then
     * returns that message and empties the log. The next await therefore only sees later messages,
     * and any message of another what that arrived meanwhile is dropped too.
     */
    String await(String prefix) throws Exception {
        Host.idleUntil(() -> last(prefix) != null, 10000);
        String found = last(prefix);
        messages.clear();
        return found;
    }

    /**
     * Despite the name, the loop returns the earliest logged message with the prefix, or null when
     * there is none.
     */
    String last(String prefix) {
        for (String m : messages) {
            if (m.startsWith(prefix)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Reads back a value the manager saved through SettingUtils, as a String, with "" as the
     * default for a key never saved.
     */
    String setting(String key) {
        return SettingUtils.getParam(context, key, "").toString();
    }

    /** Sign up and log in: the first login finds no account, then SMS code, register, login. */
    String signUp() throws Exception {
        // Login without a check code. A phone the platform has never seen is refused with what 2,
        // which is where sign-up starts.
        manager.SDKLogin(APP_ID, SECRET, phone, vin, "", URL, handler);
        assertEquals("2:未注册", await("2:"));
        manager.getValid(phone, APP_ID, URL, handler);
        assertEquals("1:获取验证码成功", await("1:"));
        // The SMS code is read straight from the key platform. register needs it, and later logins
        // pass it as the check code.
        String code = platform.smsCode(phone);
        manager.register(phone, code, URL, handler);
        assertEquals("2:注册成功", await("2:"));
        return code;
    }

    /**
     * Needs signUp first. Login with the real code then fails with what 4 only because no car is
     * bound yet, and bindDevice ties this test's VIN to its address.
     */
    void bind(String code) throws Exception {
        manager.SDKLogin(APP_ID, SECRET, phone, vin, code, URL, handler);
        assertEquals("4:SDK登录失败车辆未绑定", await("4:"));
        manager.bindDevice(vin, address, URL, handler);
        assertEquals("1:绑定车辆与设备成功！", await("1:"));
    }

    /**
     * A malformed phone is refused with what 3 before any account exists. After sign-up, the code
     * and a token are stored, a wrong code gives what 0, and activation succeeds.
     */
    @Test
    public void accountSmsCodeRegisterAndActivate() throws Exception {
        manager.register("12345", "1", URL, handler);
        assertEquals("3:手机号码不正确或不为空！", await("3:"));
        String code = signUp();
        // register saves the SMS code as checkCode, the value later logins send.
        assertEquals(code, setting("checkCode"));
        assertFalse(setting("token").isEmpty());
        manager.register(phone, "000000", URL, handler);
        assertEquals("0:验证码错误", await("0:"));
        manager.activeAccount(APP_ID, phone, URL, handler);
        assertEquals("1:激活账户成功", await("1:"));
    }

    @Test
    public void loginFindsTheBoundCarAndListsBindings() throws Exception {
        String code = signUp();
        bind(code);
        // Login after binding gives what 3 and saves the car's Bluetooth address and the server
        // URL for later connections.
        manager.SDKLogin(APP_ID, SECRET, phone, vin, code, URL, handler);
        assertEquals("3:SDK登录成功车辆已绑定", await("3:"));
        assertEquals(address, setting("btAddress"));
        assertEquals(URL, setting("hostAddress"));
        manager.SDKGetListLogin(APP_ID, SECRET, phone, code, URL, handler);
        // substring(2) drops the "4:" prefix, leaving the JSON list body.
        String list = await("4:").substring(2);
        assertEquals(vin, JSON.parseObject(list).getJSONArray("bindDtos").getJSONObject(0).getString("vin"));
        // The list handed to the caller carries no authCode field.
        assertFalse(list.contains("authCode"));
        // Even with the car bound, a check code other than the registered one is refused with what
        // 0.
        manager.SDKLogin(APP_ID, SECRET, phone, vin, "999999", URL, handler);
        assertEquals("0:校验码错误", await("0:"));
    }

    @Test
    public void vehiclesBindCheckSwitchQueryAndUnbind() throws Exception {
        String code = signUp();
        // A VIN of the wrong form is refused with what 3 and nothing is bound, so bind() below
        // still goes through its not-bound login step.
        manager.bindDevice("lsgar", address, URL, handler);
        assertEquals("3:传入参数不正确", await("3:"));
        bind(code);
        manager.isBleBind(URL, vin, handler);
        assertEquals("1:已绑定", await("1:"));
        // Switching to the bound car stores its address as btAddress, which the connection steps
        // below use.
        manager.tranVehicle(vin, URL, handler);
        assertEquals("2:切换车辆成功", await("2:"));
        assertEquals(address, setting("btAddress"));
        // getInfo and sdkGetDeviceInfo each start a connection attempt to the stored address. The
        // test only waits for isConnecting, then disconnects so the next attempt starts from idle.
        manager.setDefaultVehicle(vin);
        manager.getInfo(handler);
        Host.idleUntil(() -> manager.isConnecting, 10000);
        assertEquals(address, manager.bluetoothaddress);
        manager.disconnect();
        manager.sdkGetDeviceInfo(vin, URL, handler);
        Host.idleUntil(() -> manager.isConnecting, 10000);
        manager.disconnect();
        // An unknown VIN is refused with what 3. Unbinding the real one clears btAddress to "",
        // after which isBleBind reports what 4.
        manager.sdkUnBindVehicle("bad", URL, handler);
        assertEquals("3:参数不正确", await("3:"));
        manager.sdkUnBindVehicle(vin, URL, handler);
        assertEquals("1:解绑成功", await("1:"));
        assertEquals("", setting("btAddress"));
        manager.isBleBind(URL, vin, handler);
        assertEquals("4:暂无车辆绑定信息", await("4:"));
    }

    @Test
    public void sharedKeysGrantListAndRevoke() throws Exception {
        // Asking for the shared-key list before any login is refused with what 3.
        manager.SDKAuthList(URL, handler);
        assertEquals("3:未登录", await("3:"));
        String code = signUp();
        bind(code);
        manager.SDKLogin(APP_ID, SECRET, phone, vin, code, URL, handler);
        await("3:");
        long now = System.currentTimeMillis();
        // bindNo and authCode come from the settings saved by the login above. The grant runs from
        // now for 7 × 86400000 ms, which is 604800000 ms.
        manager.sdkAuthBLE(setting("bindNo"), setting("authCode"), "13900000001", vin, "7", now, now + 7 * 86400000L, URL, handler);
        assertEquals("1:授权车辆成功", await("1:"));
        manager.SDKAuthList(URL, handler);
        String list = await("1:").substring(2);
        assertEquals("13900000001", JSON.parseObject(list).getJSONArray("authBks").getJSONObject(0).getString("userPhone"));
        // Revoking empties the list to {"authBks":[]}. A second revoke for the same phone finds no
        // grant and gives what 0.
        manager.SDKRealseAuthVehicle(setting("bindNo"), setting("authCode"), "13900000001", URL, handler);
        assertEquals("1:解除授权成功", await("1:"));
        manager.SDKAuthList(URL, handler);
        assertEquals("1:{\"authBks\":[]}", await("1:"));
        manager.SDKRealseAuthVehicle(setting("bindNo"), setting("authCode"), "13900000001", URL, handler);
        assertEquals("0:授权不存在", await("0:"));
    }

    /**
     * Builds one binding entry whose btAddress and sn are both the given address, with fixed
     * bindNo, authCode and matchCode values and learnStatus SUCCESS.
     */
    static String dto(String vin, String address) {
        return "{\"vin\":\"" + vin + "\",\"btAddress\":\"" + address + "\",\"sn\":\"" + address
                + "\",\"bindNo\":\"b\",\"authCode\":\"a\",\"matchCode\":\"1\",\"learnStatus\":\"SUCCESS\"}";
    }

    /** A list reply may leave out the kind of entry a user has none of; the car may be any entry. */
    @Test
    public void bindListsWithOneKindLeftOutAndTheCarNotFirst() throws Exception {
        // A one-element array, because the handler lambda needs an effectively final variable.
        // Through it the lambda reads whichever list the test stores later.
        final String[] list = new String[1];
        // Port 0 lets the system choose a free port, which is read back below into url.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        // Only paths ending in /queryBindList get errorCode 200, with the current list encrypted
        // under the code 8888. Every other path gets errorCode 500 with extMessage "-".
        server.createContext("/", exchange -> {
            byte[] out = (exchange.getRequestURI().getPath().endsWith("/queryBindList")
                    ? "{\"errorCode\":\"200\",\"body\":\"" + com.dorvavel.Utils.AESUtils.appAesEncode("8888", list[0]) + "\"}"
                    : "{\"errorCode\":\"500\",\"extMessage\":\"-\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        // Saving checkCode, a token and hostAddress by hand lets the jobs run without a login. The
        // checkCode must equal the code the handler encrypts with, or the body would not decrypt.
        SettingUtils.setParam(context, "checkCode", "8888", "String");
        SettingUtils.setParam(context, "token", "t", "String");
        SettingUtils.setParam(context, "hostAddress", url, "String");
        try {
            list[0] = "{\"grantDtos\":[" + dto("VIN1", "AA:BB:CC:00:01:01") + "," + dto("VIN2", "AA:BB:CC:00:01:02") + "]}";
            manager.SDKGetBindList(phone, url, handler);
            // The list has no bindDtos, yet the reply adds an empty bindDtos array and reduces
            // each entry to its vin.
            assertTrue(await("4:").startsWith("4:{\"bindDtos\":[],\"grantDtos\":[{\"vin\":\"VIN1\"}"));
            // VIN2 is only the second grant entry and is still found: isBindVin gives what 3, and
            // isConnVin below connects to its address AA:BB:CC:00:01:02.
            manager.isBindVin(phone, "VIN2", url, handler);
            assertEquals("3:SDK登录成功车辆已绑定", await("3:"));
            manager.tranVehicle("VIN2", url, handler);
            assertEquals("2:切换车辆成功", await("2:"));
            manager.isConnVin(phone, "VIN2", url, handler);
            Host.idleUntil(() -> "AA:BB:CC:00:01:02".equals(manager.bluetoothaddress), 10000);
            manager.disconnect();
            // VIN3 is in neither list, so the connect request is refused with what 4.
            manager.isConnVin(phone, "VIN3", url, handler);
            assertEquals("4:请求连接车辆未绑定", await("4:"));

            // Now only bindDtos is sent. grantDtos comes back empty, and VIN2, gone from the list,
            // can no longer be switched to.
            list[0] = "{\"bindDtos\":[" + dto("VIN1", "AA:BB:CC:00:01:01") + "]}";
            manager.SDKGetBindList(phone, url, handler);
            assertEquals("4:{\"bindDtos\":[{\"vin\":\"VIN1\"}],\"grantDtos\":[]}", await("4:"));
            manager.tranVehicle("VIN2", url, handler);
            assertEquals("3:切换的车辆未绑定或未授权", await("3:"));
            // a refusal that carries no body still reaches the caller
            manager.SDKRealseAuthVehicle("b", "a", "13900000001", url, handler);
            assertEquals("0:-", await("0:"));
        } finally {
            // Stopped in finally, so the server does not keep running after a failed assertion.
            server.stop(0);
        }
    }

    @Test
    public void networkFailureReachesTheCaller() throws Exception {
        // Nothing answers on port 1 here, so the request fails and the failure is posted as what
        // 2.
        manager.getValid(phone, APP_ID, "http://127.0.0.1:1", handler);
        assertEquals("2:网络异常", await("2:"));
    }

    /**
     * Connects with the key box already bonded, so no PIN step is taken.
     */
    Car connect() throws Exception {
        return connect(true);
    }

    /**
     * Logged in with a bound car in reach; the phone connects (pairing with the PIN first when the
     * key box is not bonded yet) and learns into the car.
     */
    Car connect(boolean bonded) throws Exception {
        String code = signUp();
        bind(code);
        // The simulated car at this test's address. The bond state set on its device shadow
        // decides whether pairing is needed.
        Car car = new Car(address, platform);
        shadowOf(car.device()).setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        manager.SDKLogin(APP_ID, SECRET, phone, vin, code, URL, handler);
        await("3:");
        manager.requestConn(phone, vin, URL, handler);
        // Waits until the manager is connecting and has saved ssCMD0805, and only then advertises
        // five times at RSSI -60, so the adverts arrive while the manager is looking for the car.
        Host.idleUntil(() -> manager.isConnecting && !setting("ssCMD0805").isEmpty(), 10000);
        for (int i = 0; i < 5; i++) {
            car.advertise(-60);
        }
        Host.idle();
        // Without a bond, the PIN pairing must finish before the connection can be accepted.
        if (!bonded) {
            pair(car);
        }
        // Three stages in order: the car accepts the link and connSucc is reported, the car
        // accepts the 0805 learn frame, then the platform records the binding's learnStatus as
        // SUCCESS.
        Host.idleUntil(() -> car.acceptConnection() && status.contains("connected"), 10000);
        Host.idleUntil(() -> car.accepted.contains("0805:learned"), 10000);
        Host.idleUntil(() -> "SUCCESS".equals(platform.bindings(address).get(0).learnStatus), 10000);
        return car;
    }

    /** The system asks for the PIN of the bond the app requested; the app gives the key's code. */
    void pair(Car car) throws Exception {
        // An ordered broadcast, as the system sends pairing requests, so the app's receiver can
        // set the PIN.
        context.sendOrderedBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, car.device())
                .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN), null);
        Host.idle();
        // The PIN set on the device must be the matchCode saved from the platform.
        assertEquals(setting("matchCode"), new String(shadowOf(car.device()).getPin()));
        shadowOf(car.device()).setBondState(BluetoothDevice.BOND_BONDED);
        // Advances the main looper 1500 ms so work the manager posted with a delay after bonding
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void connectLearnSendCommandsAndReadTheCarState() throws Exception {
        // Sending a command before any connection is refused with what 1.
        manager.sendInfo(2, handler);
        assertEquals("1:蓝牙未连接", await("1:"));
        Car car = connect();
        manager.sendInfo(2, handler);
        Host.idleUntil(() -> !car.locked, 10000);
        Host.idleUntil(() -> "Unlock".equals(manager.carState.getBCM_DriverDoorLockStatus()), 10000);
        assertEquals("Disarmed", manager.carState.getBCM_KeyAlarmStatus());
        // the key refresh stores a key that later commands in the same key window use
        manager.requestKey("", handler);
        // requestKey posts nothing this test awaits; a change in the saved key shows the refresh
        // arrived.
        String refreshed = setting("key");
        Host.idleUntil(() -> !setting("key").equals(refreshed), 10000);
        manager.sendInfo(1, handler);
        Host.idleUntil(() -> car.locked && "lock".equals(manager.carState.getBCM_DriverDoorLockStatus()), 10000);
        // Types 3 to 9 pick the expected op by index type - 3: type 3 expects 026E:02, type 4
        // expects 026E:08, and type 9 expects 026E:0001. Each one is awaited before the next type
        // is sent.
        for (int type = 3; type <= 9; type++) {
            manager.sendInfo(type, handler);
            final String op = new String[] {"02", "08", "10", "20", "40", "80", "0001"}[type - 3];
            Host.idleUntil(() -> car.accepted.contains("026E:" + op), 10000);
        }
        Host.idleUntil(() -> "Running".equals(manager.carState.getEMS_EngineStatus()), 10000);
        assertEquals("open", manager.carState.getBCM_TrunkStatus());
        assertEquals("启动成功", manager.carState.getPEPS_RemoteStartFeedback());
        // The car must have rejected no frame in the whole run; the assertion message lists any it
        // did.
        assertTrue(car.rejected.toString(), car.rejected.isEmpty());
    }

    @Test
    public void proximityAdapterDebugLocationAndVinRead() throws Exception {
        Car car = connect();
        // Turning on the proximity switch is confirmed with what 0; from then on, RSSI changes
        // drive locking.
        manager.setIsSafeOnOff(true, handler);
        assertEquals("0:开关处于打开状态", await("0:"));
        car.setRssi(-30);
        // Strong signal (-30) unlocks with 0801:01, and weak signal (-90) locks with 0801:00.
        // accepted is cleared in between so an earlier 0801 frame cannot satisfy the second wait.
        Host.idleUntil(() -> !car.locked && car.accepted.contains("0801:01"), 10000);
        car.setRssi(-90);
        car.accepted.clear();
        Host.idleUntil(() -> car.locked && car.accepted.contains("0801:00"), 10000);

        // setInfo sends 0803 frames in three parts. After each part is seen, one second of
        // main-looper time is advanced before waiting for the next.
        manager.setInfo();
        for (String part : new String[] {"01", "02", "03"}) {
            Host.idleUntil(() -> car.accepted.contains("0803:" + part), 10000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        // setDebug writes the flag into the preferences file named isDubug under the key isDebug.
        // It is set back to false so the remaining steps run without it.
        manager.setDebug(true);
        assertTrue(context.getSharedPreferences("isDubug", 0).getBoolean("isDebug", false));
        manager.setDebug(false);

        // After getGPSConfi, the simulated GPS location reaches manager.latitude as the string
        // 29.557.
        manager.getGPSConfi();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.557);
        fix.setLongitude(106.577);
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix);
        Host.idle();
        assertEquals("29.557", manager.latitude);

        final List<String> adapter = new CopyOnWriteArrayList<String>();
        manager.setBleLisener(new BleLisener() {
            public void onBleOpen() { adapter.add("open"); }
            public void onBleClose() { adapter.add("close"); }
        });
        // Turning the adapter off then on reaches the listener as close then open. The off state
        // also ends the link, reported as connFiled(4) with isConnect false.
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        Host.idle();
        assertEquals("[close, open]", adapter.toString());
        assertTrue(status.contains("failed 4"));
        assertFalse(manager.isConnect);
        manager.unBleLisener();
    }

    @Test
    public void pairedWithThePinThenADroppedLinkReconnectsUntilTheCallerDisconnects() throws Exception {
        Car car = connect(false);
        // Cleared so only the drop and the reconnect below are counted.
        status.clear();
        // on some phones the pairing made with the PIN is removed when the link drops
        org.robolectric.shadows.ShadowBuild.setModel("vivo X9");
        // Marks the bond as created by the app. With that and the model set above, the drop leaves
        // the device unbonded.
        shadowOf(car.device()).setCreatedBond(true);
        car.dropLink();
        // The dropped link is reported as failed 1 and the bond is gone, so the reconnect below
        // needs the PIN again.
        Host.idleUntil(() -> status.contains("failed 1"), 10000);
        assertEquals(BluetoothDevice.BOND_NONE, car.device().getBondState());
        // After 600 ms of main-looper time, the car advertises again and the PIN pairing is
        // repeated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (int i = 0; i < 5; i++) {
            car.advertise(-60);
        }
        Host.idle();
        pair(car);
        Host.idleUntil(() -> car.acceptConnection() && status.contains("connected"), 10000);
        // After the caller's disconnect, neither isConnect nor isReConnect is set, so reconnecting
        // after drops stops.
        manager.disconnect();
        assertFalse(manager.isConnect || manager.isReConnect);
        manager.unBindService();
        Host.idle();
    }
}
