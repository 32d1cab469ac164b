/*
 * Drives the auth and pay modules through GameHarness commands and checks the events they emit,
 * using VivoUnionSDK's test controls (real-name age, next pay state, missed orders) to choose each
 * outcome. A command's answer only says the call was accepted. The result comes later as an event,
 * so each command is followed by idle() before the event is read. Missed orders are static SDK
 * state, so they are cleared before and after every test. The last test uses a MockWebServer as
 * the game server that VivoPay posts missed orders to.
 */
package com.velreren;

import static com.velreren.GameHarness.command;
import static com.velreren.GameHarness.event;
import static com.velreren.GameHarness.events;
import static com.velreren.GameHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.velreren.app.SplashActivity;
import com.velreren.sdk.config.SdkConfig;
import com.velreren.sdk.pay.utils.VivoSignUtils;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountPayTest {
    @Before
    public void setUp() throws Exception {
        GameHarness.resetSingletons();
        // Missed orders persist in VivoUnionSDK between tests; clearing them here keeps
        // missedOrdersDeliveredThroughGameServer's three deliveries and one leftover exact.
        clearMissOrders();
    }

    @After
    public void tearDown() {
        // Clears the age set by loginAuthInfoRealNameAndUpload, so a later test's first
        // requestRealNameInfo again has no age and reports 500.
        VivoUnionSDK.setRealNameAge(null);
        clearMissOrders();
    }

    @Test
    public void loginAuthInfoRealNameAndUpload() throws Exception {
        GameHarness.startGame();
        // Code 200 here only means the login was started; the outcome arrives as the
        // auth_login_result event read after idle().
        assertEquals(200, command("VivoAuth", "login", new JSONObject()).getInt("code"));
        idle();
        JSONObject login = event("auth_login_result");
        assertEquals(200, login.getInt("code"));
        String userId = login.getJSONObject("data").getString("userId");
        assertFalse(userId.isEmpty());
        // uuid is userId with a vivo_ prefix, and getAuthInfo below must return the same pair.
        assertEquals("vivo_" + userId, login.getJSONObject("data").getString("uuid"));

        JSONObject info = command("VivoAuth", "getAuthInfo", new JSONObject()).getJSONObject("result");
        assertEquals(userId, info.getString("userId"));
        assertEquals("vivo_" + userId, info.getString("uuid"));
        assertEquals(5, info.getInt("authStatus"));

        // No identity service: failure; a test-given age: success, adult from 18
        command("VivoAuth", "requestRealNameInfo", new JSONObject());
        idle();
        assertEquals(500, event("auth_real_name_info").getInt("code"));
        VivoUnionSDK.setRealNameAge(20);
        command("VivoAuth", "requestRealNameInfo", new JSONObject());
        idle();
        JSONObject realName = event("auth_real_name_info");
        assertEquals(200, realName.getInt("code"));
        assertEquals(20, realName.getJSONObject("data").getInt("age"));
        assertTrue(realName.getJSONObject("data").getBoolean("isAdult"));

        // Player fields are sent as strings, even the numeric level.
        JSONObject player = new JSONObject().put("uid", "r1").put("level", "3").put("nickname", "n");
        assertEquals(200, command("VivoAuth", "uploadPlayerInfo", new JSONObject().put("playerInfo", player)).getInt("code"));
        // A plain launch is not from the game center
        assertFalse(value("VivoAuth", "isLaunchFromCenter"));
    }

    @Test
    public void launchFromGameCenter() throws Exception {
        // The fromPackage extra on the splash intent is what marks this launch; enterGame then
        // opens the game screen from that splash, after which isLaunchFromCenter reports true.
        Intent launch = new Intent(GameHarness.app(), SplashActivity.class).putExtra("fromPackage", "com.vivo.game");
        GameHarness.enterGame(GameHarness.launchSplash(launch));
        assertTrue(value("VivoAuth", "isLaunchFromCenter"));
    }

    @Test
    public void exitAlertOnlyAfterInit() throws Exception {
        SplashActivity splash = GameHarness.launchSplash(new Intent(GameHarness.app(), SplashActivity.class));
        // Consent pending: the SDK is not initialised yet
        assertFalse(value("VivoAuth", "showExitAlert"));
        GameHarness.enterGame(splash);
        assertTrue(value("VivoAuth", "showExitAlert"));
        idle();
        // The dialog opened by showExitAlert; pressing its positive button confirms the exit,
        // reported as auth_exit with code 200.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(200, event("auth_exit").getInt("code"));
    }

    @Test
    public void payResultsAndSignature() throws Exception {
        GameHarness.startGame();
        // newOrderId yields a fresh non-empty id on each call, so two calls with the same payType
        // must differ.
        String first = command("VivoPay", "newOrderId", new JSONObject().put("payType", 16)).getJSONObject("result").getString("value");
        String second = command("VivoPay", "newOrderId", new JSONObject().put("payType", 16)).getJSONObject("result").getString("value");
        assertFalse(first.isEmpty());
        assertNotEquals(first, second);

        // Unpaid by default: cancelled; the empty goodsDesc is left out of the signature
        pay(4, "o1", 600, "");
        assertPayResult(201, "o1");
        // Keys are sorted and joined with &, and the MD5 of the key is appended before the whole
        // string is hashed. Price 600 shows up as orderAmount=600 and goodsName as
        // productName=gem, and no goodsDesc entry appears.
        String plain = "appId=100000000&balance=用户余额&cpOrderNumber=o1&extInfo=扩展参数&level=用户角色等级"
                + "&notifyUrl=http://localhost:8080/pay/notify&orderAmount=600&party=工会&productName=gem"
                + "&roleId=角色ID&roleName=角色名&serverName=区服信息&vip=用户vip等级&" + md5("placeholder-security-key");
        assertEquals(md5(plain), VivoUnionSDK.getLastPayInfo().getVivoSignature());

        // setNextPayState picks the outcome of the next pay call: 0 gives code 200 and -2 gives
        // 500, while the default gave 201 above.
        VivoUnionSDK.setNextPayState(0);
        pay(16, "o2", 100, "d");
        assertPayResult(200, "o2");
        VivoUnionSDK.setNextPayState(-2);
        pay(2, "o3", 100, "d");
        assertPayResult(500, "o3");
    }

    @Test
    public void signatureSkipsEmptyAndSignatureFields() throws Exception {
        // HashMap order is arbitrary, so the expected a=1&b=2 shows the keys are sorted. c is
        // dropped for its empty value, and signature and signMethod are dropped by name.
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", "");
        params.put("signature", "x");
        params.put("signMethod", "MD5");
        assertEquals(md5("a=1&b=2&" + md5("k")), VivoSignUtils.getVivoSign(params, "k"));
    }

    @Test
    public void missedOrdersDeliveredThroughGameServer() throws Exception {
        MockWebServer server = new MockWebServer();
        // Responses are served in request order: cp1 gets code 200, cp2 gets 401 and cp3 gets 500.
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        server.enqueue(new MockResponse().setBody("{\"code\":401}"));
        server.enqueue(new MockResponse().setBody("{\"code\":500}"));
        server.start();
        try {
            VivoUnionSDK.addMissOrder(new OrderResultInfo("cp1", "t1"));
            VivoUnionSDK.addMissOrder(new OrderResultInfo("cp2", "t2"));
            VivoUnionSDK.addMissOrder(new OrderResultInfo("cp3", "t3"));
            // Set before startGame, so the URL is already in VivoPay's config when the game and
            // its modules start.
            SdkConfig.getInstance().getConfig("VivoPay").put("payNotifyUrl", server.url("/notify").toString());
            GameHarness.startGame();
            command("VivoAuth", "login", new JSONObject());
            idle();
            // VivoPay's own 5 s timer, then one POST after another
            Thread.sleep(5200);
            idle();
            for (int i = 1; i <= 3; i++) {
                RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
                assertEquals("POST", request.getMethod());
                // Each body is form-encoded with sorted keys. Order i carries cpi and ti, so the
                // three POSTs must arrive in the order the orders were added.
                assertEquals("channelId=1001&cpOrderNumber=cp" + i + "&orderNumber=t" + i, request.getBody().readUtf8());
            }
            List<JSONObject> results = new ArrayList<>();
            long end = System.currentTimeMillis() + 10000;
            // Polls every 50 ms for up to 10 s. The list is rebuilt from events() on each pass, so
            // events seen on earlier passes are not counted twice.
            while (results.size() < 3 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                idle();
                results.clear();
                for (JSONObject event : events()) {
                    if ("pay_result".equals(event.optString("eventKey"))) {
                        results.add(event);
                    }
                }
            }
            assertEquals(3, results.size());
            // Server codes 200 and 401 both end as pay_result 200 and server 500 ends as 500, in
            // the same order as the orders.
            int[] codes = {200, 200, 500};
            for (int i = 0; i < 3; i++) {
                assertEquals(codes[i], results.get(i).getInt("code"));
                assertEquals("cp" + (i + 1), results.get(i).getJSONObject("data").getString("orderId"));
            }
            // Delivered orders are reported complete; the refused one stays
            List<OrderResultInfo> left = VivoUnionSDK.getMissOrders();
            assertEquals(1, left.size());
            assertEquals("t3", left.get(0).getTransNo());
        } finally {
            server.shutdown();
        }
    }

    /**
     * Sends a pay command with fixed uid 7 and jfid 1. The synchronous value true only means the
     * request was accepted; idle() lets the pay_result event arrive.
     */
    private static void pay(int payType, String orderId, int price, String desc) throws Exception {
        JSONObject args = new JSONObject().put("payType", payType).put("uid", 7).put("jfid", 1)
                .put("price", price).put("goodsName", "gem").put("goodsDesc", desc).put("orderId", orderId);
        assertTrue(command("VivoPay", "pay", args).getJSONObject("result").getBoolean("value"));
        idle();
    }

    /**
     * Checks the pay_result event's code and that it echoes the game's orderId.
     */
    private static void assertPayResult(int code, String orderId) throws Exception {
        JSONObject result = event("pay_result");
        assertEquals(code, result.getInt("code"));
        assertEquals(orderId, result.getJSONObject("data").getString("orderId"));
    }

    /**
     * Runs a command with empty arguments and reads its boolean answer from result.value.
     */
    private static boolean value(String sdkName, String cmd) throws Exception {
        return command(sdkName, cmd, new JSONObject()).getJSONObject("result").getBoolean("value");
    }

    /**
     * Reports every pending missed order complete by its transNo, so none carry over into the next
     * test.
     */
    private static void clearMissOrders() {
        List<String> transNos = new ArrayList<>();
        for (OrderResultInfo order : VivoUnionSDK.getMissOrders()) {
            transNos.add(order.getTransNo());
        }
        VivoUnionSDK.reportOrderComplete(transNos, false);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, two digits per byte. The & 0xf masks drop sign
     * extension: byte 0xAB (-85) gives (b >> 4) & 0xf = 10 and b & 0xf = 11, hence "ab".
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
