/*
 * Starts a mosquitto broker on a free loopback port, points the BackendStub's MQTT_HOST_URL config
 * at it and connects an MqttClient with id stbtest that plays the set-top box. Tests log in
 * through AppRun.start and, where push is needed, build PushService by hand from the last START
 * intent the app issued. The box then publishes into the phone's topic or subscribes to its own,
 * so kick-out handling and remote-control round trips go over a real broker. tearDown unregisters
 * push and disables remote control before closing the client, stopping the broker and the stub.
 */
package cn.drarito.mobile.tv.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.drarito.android.cpush.CrystalPushManager;

import cn.drarito.api.Backend;
import cn.drarito.mobile.tv.activity.AppRun;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.download.RemoteControlCallback;
import cn.drarito.mobile.tv.download.RemoteControlManager;
import cn.drarito.mobile.tv.download.RemoteController;
import cn.drarito.mobile.tv.widget.MessageDialog;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.stub.BackendStub;

/** What a resumed screen starts: the push service (kick-out, cloud remote control over the broker) and the heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File conf;
    /**
     * The mosquitto process started in setUp; tearDown destroys it and waits for it to exit.
     */
    private Process broker;
    private BackendStub stub;
    /**
     * Client in the role of the box: toPhone publishes through it, and the remote-control test
     * subscribes it to the box topic.
     */
    private MqttClient box;
    /**
     * Payloads the box receives, parsed as JSON; Paho adds them from its own callback thread,
     * hence the synchronised waits through Backend.await.
     */
    private final List<JSONObject> toBox = new ArrayList<JSONObject>();

    /** Debian's mosquitto on a free port of 127.0.0.1, and the stand-in's Config pointing at it. */
    @Before
    public void setUp() throws Exception {
        // Binding port 0 lets the OS pick a free port; the socket is closed at once so mosquitto
        // can bind that port instead.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        conf = File.createTempFile("mosquitto", ".conf");
        FileWriter w = new FileWriter(conf);
        // The broker listens only on loopback and allows anonymous clients, which the box client
        // needs since it connects with no credentials.
        w.write("listener " + port + " 127.0.0.1\nallow_anonymous true\n");
        w.close();
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(new File("/dev/null")).start();
        // Polls every 50 ms by opening and closing a TCP connection until one succeeds; fails with
        // broker not up once five seconds pass or the process has exited.
        for (long end = System.nanoTime() + 5000000000L; ; Thread.sleep(50)) {
            try {
                new Socket("127.0.0.1", port).close();
                break;
            } catch (Exception e) {
                assertTrue("broker not up", System.nanoTime() < end && broker.isAlive());
            }
        }
        stub = BackendStub.start();
        // Set before any login, so the config the app reads from the stub names this broker.
        stub.setConfig("MQTT_HOST_URL", "tcp://127.0.0.1:" + port);
        box = new MqttClient("tcp://127.0.0.1:" + port, "stbtest", new MemoryPersistence());
        box.connect();
    }

    @After
    public void tearDown() throws Exception {
        // Push is unregistered and remote control disabled while the broker still runs; only then
        // are the box client closed and the broker stopped.
        CrystalPushManager.unregisterPush();
        RemoteControlManager.getInstance().setEnabled(false); // as UnregisterPushTask leaves it
        if (box.isConnected()) {
            box.disconnect();
        }
        box.close();
        broker.destroy();
        // Waits up to five seconds for the broker to exit before the stub is stopped and the
        // config file deleted.
        broker.waitFor(5, TimeUnit.SECONDS);
        stub.stop();
        conf.delete();
    }

    /** The app's start; BaseActivity.onResume asks for the push service, which the test starts as Android would. */
    private void startPush() throws Exception {
        // Logs in as test/123456. Robolectric only records the service start the resumed screen
        // asks for, so the service is built and started here from that recorded intent.
        AppRun.start(stub, "test", "123456");
        Intent start = lastPushIntent();
        assertEquals("START", start.getAction());
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        // Reads RemoteControlManager's private enabled field through AppRun.get and waits until it
        // is true.
        Backend.await(() -> (Boolean) AppRun.get(RemoteControlManager.getInstance(), "enabled")); // registered, subscribed
    }

    /**
     * Keeps the last recorded start aimed at PushService, so a later STOP replaces an earlier
     * START; null if PushService was never started.
     */
    private Intent lastPushIntent() {
        Intent last = null;
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            last = PushService.class.getName().equals(i.getComponent().getClassName()) ? i : last;
        }
        return last;
    }

    private void toPhone(String content) throws Exception {
        // Publishes at QoS 1, not retained, to the phone topic of user test, with the given JSON
        // as the content field beside clientid *.
        box.publish("ItvMqttToMobileUsertest", ("{\"clientid\":\"*\",\"content\":" + content + "}").getBytes("UTF-8"), 1, false);
    }

    @Test
    public void kickOutFromTheBrokerLogsInAgainAndShowsTheKickedDialog() throws Exception {
        startPush();
        // The dialog is awaited first, since the checks that follow read state changed while this
        // message is handled.
        toPhone("{\"ErrorCode\":\"2011\"}");
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", ParentalStore.getInstance(app).getString("user_name", null));
        assertFalse(ConfigCache.hasUserId()); // the guest
        assertEquals("STOP", lastPushIntent().getAction());
    }

    @Test
    public void kickOutWhileTheBackEndIsDownStillShowsTheKickedDialog() throws Exception {
        startPush();
        // With the stub down before the message arrives, the test still expects the dialog, the
        // cleared user name and a STOP intent, but makes no ConfigCache check.
        stub.stop(); // the guest login that follows the kick-out fails
        toPhone("{\"ErrorCode\":\"2011\"}");
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", ParentalStore.getInstance(app).getString("user_name", null));
        assertEquals("STOP", lastPushIntent().getAction());
    }

    @Test
    public void cloudCommandReachesTheBoxAndItsReplyOrTheTimeoutComesBack() throws Exception {
        startPush();
        box.subscribe("ItvMqttToStbUsertest", (topic, m) -> toBox.add(new JSONObject(new String(m.getPayload(), "UTF-8"))));
        // An array, so the anonymous callback can change the counts: index 0 counts onResponse and
        // index 1 counts onTimeout.
        final int[] replies = new int[2]; // responses, timeouts
        RemoteControlCallback cb = new RemoteControlCallback() {
            public void onTimeout() {
                replies[1]++;
            }

            public void onResponse() {
                replies[0]++;
            }
        };
        // Key 19 goes first. The box sees it on ItvMqttToStbUsertest with its own client id, and
        // the content carries the phone's reply topic and user token.
        RemoteControlManager.getInstance().sendCommand(RemoteController.getInstance().buildRemoteKeyMap(19), cb);
        Backend.await(() -> toBox.size() == 1);
        assertEquals("stbtest", toBox.get(0).getString("clientid"));
        JSONObject command = toBox.get(0).getJSONObject("content");
        assertEquals("19", command.getString("key"));
        assertEquals("ITVMQTT03001", command.getString("ActionCode"));
        assertEquals("ItvMqttToMobileUsertest", command.getString("FromTopic"));
        assertEquals(ConfigCache.getUserToken(), command.getString("FromId"));
        // The box answers with this ActionCode, which must reach onResponse exactly once.
        toPhone("{\"ActionCode\":\"ITVMQTT03002\"}");
        Backend.await(() -> replies[0] == 1);

        RemoteControlManager.getInstance().sendCommand(RemoteController.getInstance().buildRemoteKeyMap(20), cb);
        // The second command gets no reply. After 1400 ms of main-looper time no timeout has
        // fired; 100 ms later exactly one has. The response count is still 1, so the answered
        // command did not also time out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(0, replies[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // no reply: the 1.5 s timeout
        assertEquals(1, replies[1]);
        assertEquals(1, replies[0]);
    }

    @Test
    public void theHeartbeatReportsOnlineStatus() throws Exception {
        // No push service is started here; the heartbeat is checked only through the stub's
        // recorded requests, one of which must be onlineStatus carrying the user token as u.
        AppRun.start(stub, "test", "123456");
        Backend.await(() -> stub.getReports().toString().contains("onlineStatus?"));
        assertTrue(stub.getReports().toString().contains("u=" + ConfigCache.getUserToken()));
    }
}
