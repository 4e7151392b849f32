/*
 * Runs the network manager against a broker on the loopback interface. An HTTP server answers the
 * token and broker-lookup pages, and a TLS socket thread reads the client's frames, acknowledges
 * its connect frame and answers each text frame with an NLU result carrying the request's message
 * id. The tests send texts directly or through the calendar's quick-create page, and they read
 * results from a queue fed by the listener from connect(), which next() polls while moving the
 * shadow clock on. Each test destroys the manager and closes the broker in finally, so the
 * singleton and the trust store settings left in system properties do not carry into the next
 * test.
 */
package com.vivo.voiceassistant.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.CalendarContract.Events;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.evmerel.calendar.event.EditEventActivityTest;
import com.evmerel.calendar.event.QuickCreateEventActivity;
import com.sun.net.httpserver.HttpServer;
import com.vivo.voiceassistant.broker.payload.impl.PointPayload;
import com.vivo.voiceassistant.broker.payload.impl.VerticalsPayload;
import com.vivo.voiceassistant.broker.serialization.NluDirectMsgPayloadPb;
import com.vivo.voiceassistant.broker.serialization.TextMessagePayloadPb;

import intellect.IntellectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class NETManagerTest {
    /** The start time that the broker answers each text with. */
    private static final long ANSWERED_START = 1773648000000L;

    /** Two texts sent in a row to the broker on this machine: each gets its own answer. */
    @Test
    public void twoTextRequestsInARowEachGetTheirAnswer() throws Exception {
        // The returned closer shuts both servers and clears the trust store settings, so finally
        // calls it even when an assertion fails.
        AutoCloseable broker = startBroker();
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        try {
            connect(events);
            Object status;
            // Reads events until status 100 arrives; a null from next() means nothing came within
            // 3 s of client clock, which fails the check.
            do {
                status = next(events);
                assertNotNull("connected", status);
            } while (!Integer.valueOf(100).equals(status));

            // The two texts go out one after the other, and each must get its NLU result back
            // before the next one is sent.
            for (String text : new String[] {"lunch at noon", "call mom"}) {
                // The assertion below reads msg_id back from this map after sendMessage(), so the
                // client must place the id it assigns into the same map.
                HashMap<String, String> request = new HashMap<>();
                request.put("type", "0");
                request.put("text", text);
                NETManager.getInstance().sendMessage(request);
                // Each answer arrives before the first one's message would expire and be dropped.
                assertEquals(Long.valueOf(request.get("msg_id")), next(events));
                // A 5 ms pause separates the first answer from the second send.
                Thread.sleep(5);
            }
        } finally {
            // The null check lets cleanup go on when no manager instance exists, as when the test
            // fails before init.
            if (NETManager.getInstance() != null) {
                NETManager.getInstance().destroy();
            }
            broker.close();
        }
    }

    /** The broker named by the ticket shows a trusted certificate made out to another host: no connection. */
    @Test
    public void aBrokerWithACertificateForAnotherHostIsNotConnected() throws Exception {
        // The key store named here holds a certificate made out to another host, so the client
        // must refuse the TLS connection on the host name.
        AutoCloseable broker = startBroker("other-host.p12", null);
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        try {
            connect(events);
            // Every status that arrives before the queue stays empty for 3 s of clock must differ
            // from 100; the loop ends on the first null from next().
            for (Object status = next(events); status != null; status = next(events)) {
                assertNotEquals(100, status);
            }
        } finally {
            if (NETManager.getInstance() != null) {
                NETManager.getInstance().destroy();
            }
            broker.close();
        }
    }

    /**
     * The token page's answer breaks off mid-transfer: the recognizer reports the failed
     * authorization, and the next connect asks for a token again.
     */
    @Test
    public void aTokenAnswerCutOffMidTransferIsReportedAndTheNextConnectAsksAgain() throws Exception {
        // Port 0 picks a free loopback port, and backlog 0 takes the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicInteger asked = new AtomicInteger();
        // Counts token requests: one for each connect, so two connects give 2.
        http.createContext("/access/token/validate", exchange -> {
            asked.incrementAndGet();
            // 11 bytes are announced; the connection closes after the first 7.
            exchange.sendResponseHeaders(200, 11);
            exchange.getResponseBody().write("{\"code\"".getBytes(StandardCharsets.UTF_8));
            exchange.getResponseBody().flush();
            // Closing the exchange short of the announced length cuts off the transfer, so the
            // client reads a broken body.
            exchange.close();
        });
        http.start();
        // Only the base URL is overridden, so the token request reaches this server, and the
        // broker is never contacted.
        ShadowSystemProperties.override("persist.vivo.agent.baseurl", "http://127.0.0.1:" + http.getAddress().getPort());
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        try {
            INETListener listener = connect(events);
            // 303 is the status the listener reports for the failed authorization.
            assertEquals(303, next(events));
            // The status comes before the answer's callback has ended; a connect is taken once it has.
            for (int i = 0; i < 500 && ReflectionHelpers.<Boolean>getField(NETManager.getInstance(), "isAuthorizing"); i++) {
                // Waits at most 500 rounds of 10 ms, about 5 s, for the isAuthorizing field to
                // clear, since a connect made earlier is not taken.
                Thread.sleep(10);
            }
            // Reconnecting with the same listener makes the client ask the token page a second
            // time.
            NETManager.getInstance().connectServer(listener);
            assertEquals(303, next(events));
            // Both connects reached the server, so the broken answer did not stop the second
            // request.
            assertEquals(2, asked.get());
        } finally {
            if (NETManager.getInstance() != null) {
                NETManager.getInstance().destroy();
            }
            // stop(0) closes the server without waiting for open exchanges to finish.
            http.stop(0);
        }
    }

    /**
     * From the app's quick-create page: this device's id lets the recognizer connect, the typed
     * title goes to the broker, and the event saved with done takes the time of its answer.
     */
    @Test
    public void theQuickCreatePagesTitleGoesToTheBrokerAndItsAnswerIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Puts a device id into secure settings for the client to read, so the recognizer can
        // connect as this device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4a60");
        // Installs the calendar provider with an account from the edit-event tests under the
        // events authority, so the page has somewhere to save.
        Robolectric.setupContentProvider(EditEventActivityTest.CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        // Read and write calendar permissions let the page insert events and let the test query
        // them.
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        AutoCloseable broker = startBroker();
        try {
            Activity activity = Robolectric.buildActivity(QuickCreateEventActivity.class).setup().get();
            // Runs posted work so the page's dialog is showing before its positive button is
            // clicked.
            ShadowLooper.idleMainLooper();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TextView around = activity.findViewById(com.evmerel.calendar.R.id.view_around);
            // The range text before any answer arrives; the loop below runs until it changes.
            String before = around.getText().toString();
            // Typed again until the connected recognizer sends it and its answer shows.
            for (int i = 0; i < 60 && before.equals(around.getText().toString()); i++) {
                ((EditText) activity.findViewById(com.evmerel.calendar.R.id.title)).setText(i % 2 == 0 ? "lunch at noon" : "lunch at noon ");
                // Each round alternates the title between two texts that differ by a trailing
                // space, so every setText is a real edit. It then waits 100 ms of real time for
                // the socket thread, moves the shadow clock 100 ms and runs 400 ms of looper work,
                // for at most 60 rounds.
                Thread.sleep(100);
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
                ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            }
            activity.findViewById(com.evmerel.calendar.R.id.done).performClick();
            com.evmerel.calendar.Screens.settle();
            // The saved row must carry the typed title and the broker's answered start, not a
            // start the page chose itself.
            try (Cursor saved = app.getContentResolver().query(Events.CONTENT_URI, new String[] {Events.TITLE, Events.DTSTART}, null, null, null)) {
                assertTrue(saved.moveToFirst());
                assertEquals("lunch at noon", saved.getString(0));
                assertEquals(ANSWERED_START, saved.getLong(1));
            }
        } finally {
            if (NETManager.getInstance() != null) {
                NETManager.getInstance().destroy();
            }
            broker.close();
        }
    }

    /**
     * The broker's answer ends on the next day: the quick-create page's time range shows the end's
     * date with its time, not the end's time alone as if the range ended on the start's day.
     */
    @Test
    public void anAnswerEndingOnTheNextDayShowsTheEndDateInTheRange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4a60");
        Robolectric.setupContentProvider(EditEventActivityTest.CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        // 26 hours after the answered start always falls on a later calendar day, whatever the
        // start's time of day.
        long end = ANSWERED_START + 26 * 3600000L;
        // The broker adds this end to each answer's slots.
        AutoCloseable broker = startBroker(end);
        try {
            Activity activity = Robolectric.buildActivity(QuickCreateEventActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TextView around = activity.findViewById(com.evmerel.calendar.R.id.view_around);
            String before = around.getText().toString();
            for (int i = 0; i < 60 && before.equals(around.getText().toString()); i++) {
                ((EditText) activity.findViewById(com.evmerel.calendar.R.id.title)).setText(i % 2 == 0 ? "trip till tomorrow" : "trip till tomorrow ");
                Thread.sleep(100);
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
                ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            }
            // The expected range joins the formatted start and the formatted end with a dash, both
            // formatted the same way, so the end shows its own date.
            assertEquals(IntellectUtils.formatDate(activity, ANSWERED_START, false) + "-" + IntellectUtils.formatDate(activity, end, false),
                    around.getText().toString());
        } finally {
            if (NETManager.getInstance() != null) {
                NETManager.getInstance().destroy();
            }
            broker.close();
        }
    }

    /**
     * Broker with the default key store and no end in its answers.
     */
    private AutoCloseable startBroker() throws Exception {
        return startBroker(null);
    }

    /**
     * Broker with the default key store; when answeredEnd is not null, it is sent as each answer's
     * end time.
     */
    private AutoCloseable startBroker(Long answeredEnd) throws Exception {
        return startBroker("broker.p12", answeredEnd);
    }

    /**
     * A broker on this machine: the token and ticket pages over HTTP, and a connection that accepts
     * the client and answers each text request with an NLU result for its message (ending at
     * answeredEnd when it is given), with the certificate of the key store named. The client's
     * settings point at it; the result closes it.
     */
    private AutoCloseable startBroker(String keyStore, Long answeredEnd) throws Exception {
        // The client speaks TLS and trusts the default trust store: here, the certificates of both
        // key stores, as the first one set stays in force for the whole run.
        char[] password = "changeit".toCharArray();
        // The broker's key store is loaded from the test resources as PKCS12, using the same
        // password as the trust store.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(getClass().getResourceAsStream(keyStore), password);
        // The trusted key store is copied to a temp file because the trust store property takes a
        // file path, not a resource.
        File trust = File.createTempFile("broker", ".p12");
        Files.copy(getClass().getResourceAsStream("trusted.p12"), trust.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // The key managers serve the loaded key store's certificate; the null trust managers and
        // random source passed to init() take the defaults.
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 picks a free port, and backlog 1 matches the single client that serve() accepts.
        ServerSocket broker = tls.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The token page answers code 0, and the broker page names the TLS socket's host and port
        // with a client id.
        answer(http, "/access/token/validate", "{\"code\":0}");
        answer(http, "/connection/broker/get", "{\"code\":\"0\",\"data\":{\"host\":\"127.0.0.1\",\"port\":\""
                + broker.getLocalPort() + "\",\"clientId\":\"c1\"}}");
        http.start();
        // serve() runs on its own thread because accept() and the frame reads block.
        Thread server = new Thread(() -> serve(broker, answeredEnd));
        server.start();
        String local = "127.0.0.1:" + http.getAddress().getPort();
        // Both overridden properties point the client at this HTTP server.
        ShadowSystemProperties.override("persist.vivo.agent.baseurl", "http://" + local);
        ShadowSystemProperties.override("ai.vivo.com", local);
        // Closing the server socket makes a pending accept() in serve() throw, which ends that
        // thread if no client came.
        return () -> {
            http.stop(0);
            broker.close();
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStoreType");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            trust.delete();
        };
    }

    /** Starts the client as this device and connects it: its answers' message ids and its status codes go to events. */
    private static INETListener connect(BlockingQueue<Object> events) {
        // init() is expected to return 0; the singleton it sets up is then reached through
        // getInstance().
        assertEquals(0, new NETManager.Builder().withContext(RuntimeEnvironment.getApplication())
                .withVaid("vaid-000001").withEmmcId("emmc-000001").withModel("PD1").withSysVer("15")
                .withAppVer("1.0").withProduct("phone").withAppId("calendar").withMaxTimeout(5000).init());
        // Message ids go into events as Long and status codes as Integer, so the tests tell the
        // two apart by their equals() checks.
        INETListener listener = new INETListener() {
            // Point results are not used by these tests and are dropped.
            @Override
            public void onPointResult(PointPayload payload) {
            }

            @Override
            public void onNluResult(VerticalsPayload payload) {
                events.add(payload.getMsgId());
            }

            @Override
            public void onStatus(int statusCode) {
                events.add(statusCode);
            }
        };
        // Connecting goes through the token and broker pages before the TLS socket, and statuses
        // are reported through the listener.
        NETManager.getInstance().connectServer(listener);
        return listener;
    }

    /** The next event within 3 s of the client's clock, which the test moves on in steps. */
    private static Object next(BlockingQueue<Object> events) throws InterruptedException {
        // Polls up to 30 times for 300 ms of real time each, and after each empty poll moves the
        // shadow clock 100 ms, so 30 empty polls add up to 3 s of client clock and about 9 s of
        // wall time.
        for (int i = 0; i < 30; i++) {
            Object event = events.poll(300, TimeUnit.MILLISECONDS);
            if (event != null) {
                return event;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
        // null means nothing arrived in that time.
        return null;
    }

    /**
     * Serves the fixed body at this path with status 200 and its exact UTF-8 byte length.
     */
    private static void answer(HttpServer http, String path, String body) {
        http.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /** Reads frames (type, flags, length in 7-bit groups, body) and answers CONNECT and TEXT. */
    private static void serve(ServerSocket broker, Long answeredEnd) {
        // Accepts a single client, then reads frames until the socket fails or closes, which ends
        // in the catch.
        try (Socket socket = broker.accept()) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                // The frame header starts with the type byte, followed by a flags byte that is
                // read and ignored.
                int type = in.readUnsignedByte();
                in.readUnsignedByte();
                // The length comes in 7-bit groups, low group first, with the high bit set while
                // more follow: bytes 0x96 0x01 give 0x16 + (1 << 7) = 150.
                int length = 0;
                int shift = 0;
                int digit;
                do {
                    digit = in.readUnsignedByte();
                    length |= (digit & 0x7f) << shift;
                    shift += 7;
                } while ((digit & 0x80) != 0);
                byte[] body = new byte[length];
                in.readFully(body);
                // A CONNECT frame is answered with a type 2 frame that has flags 0 and a two-byte
                // body of zeros.
                if (type == 1) {
                    out.write(new byte[] {2, 0, 2, 0, 0});
                } else if (type == 10) {
                    // The text frame's body parses as a text payload whose map gives the text,
                    // msg_id and, when present, vrct_msg_id.
                    Map<String, String> request = TextMessagePayloadPb.TextMessagePayload.parseFrom(body).getPayloadMap();
                    // The scene echoes the sent text as both the recognized speech and the
                    // content, with the fixed answered start.
                    NluDirectMsgPayloadPb.NluSceneItem.Builder scene = NluDirectMsgPayloadPb.NluSceneItem.newBuilder().setAction("schedule")
                            .putNlg("asr", request.get("text")).putSlot("content", request.get("text"))
                            .putSlot("start_date_timestamp", String.valueOf(ANSWERED_START));
                    if (answeredEnd != null) {
                        scene.putSlot("end_date_timestamp", String.valueOf(answeredEnd));
                    }
                    // vrct_msg_id falls back to an empty string when the request had none, since
                    // protobuf map values cannot be null.
                    NluDirectMsgPayloadPb.NluDirectMsgPayload.Builder reply = NluDirectMsgPayloadPb.NluDirectMsgPayload.newBuilder()
                            .addSceneList(scene)
                            .putExtra("msg_id", request.get("msg_id"))
                            .putExtra("vrct_msg_id", request.getOrDefault("vrct_msg_id", ""));
                    byte[] bytes = reply.build().toByteArray();
                    // The reply frame has type 7 and flags 0, followed by the length in the same
                    // 7-bit encoding the reader uses.
                    out.write(7);
                    out.write(0);
                    // Writes the low 7 bits, with the high bit set while more remain: a 300-byte
                    // body gives 0xAC then 0x02, as 300 = 44 + 2 × 128.
                    for (int rest = bytes.length; ; ) {
                        out.write(rest > 127 ? (rest & 0x7f) | 0x80 : rest);
                        rest >>= 7;
                        if (rest == 0) {
                            break;
                        }
                    }
                    out.write(bytes);
                }
                // Flushes after each frame; a frame of any other type gets no reply.
                out.flush();
            }
        } catch (IOException closed) {
            // the test is over
        }
    }
}
