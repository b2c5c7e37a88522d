/*
 * Runs the download engine end to end against a JDK HTTP server on a loopback port. The server
 * serves one fixed random buffer and records each request's path, its Range and Authorization
 * headers, and the body bytes it writes. setUp starts the server, points the download folder at a
 * temporary directory and starts the Back service; tearDown destroys the service and stops the
 * server. Each test starts a LinkItem, polls with waitFor until its state settles, then compares
 * the saved file with the buffer, while ranges, delay and flaky steer the server's answers.
 */
package com.elderex.melvavo.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.elderex.melvavo.AppUtils;
import com.elderex.melvavo.Back;
import com.elderex.melvavo.Pref;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 700 * 1024 = 716800 bytes, filled from a fixed seed in setUp so every run serves the same
     * content; sent in 8192-byte writes this makes 88 chunks, the last one 4096 bytes.
     */
    private final byte[] data = new byte[700 * 1024];
    /**
     * Filled on server threads and read by the test thread, hence copy-on-write lists; a missing
     * header shows up as the text null, from string concatenation here and from String.valueOf for
     * logins.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> logins = new CopyOnWriteArrayList<>();
    private final AtomicLong sent = new AtomicLong();
    /**
     * Counts requests for /flaky.bin only: while it reads 2 the body is cut short, and the third
     * request gets a 503.
     */
    private final AtomicInteger flaky = new AtomicInteger();
    private volatile boolean ranges = true;
    private volatile int delay = 0;
    private HttpServer server;
    private ServiceController<Back> back;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(path + " " + range);
            logins.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            // /moved redirects with an absolute URL and /relative with a bare path, both to
            // /file.bin, so both Location forms are covered.
            if (path.equals("/moved") || path.equals("/relative")) {
                exchange.getResponseHeaders().add("Location", path.equals("/moved") ? url("/file.bin") : "/file.bin");
                exchange.sendResponseHeaders(302, -1);
            } else if (path.equals("/flaky.bin") && flaky.incrementAndGet() == 3) {
                exchange.sendResponseHeaders(503, -1);
            } else if (!path.equals("/file.bin") && !path.equals("/flaky.bin")) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                int start = 0, end = data.length - 1, code = 200;
                if (ranges && range != null) {
                    // substring(6) drops the bytes= prefix, and the -1 limit keeps an empty end
                    // part. So bytes=500- gives [500, ] and the end stays at the last byte, while
                    // bytes=100-199 gives a 100-byte 206 answer.
                    String[] parts = range.substring(6).split("-", -1);
                    start = Integer.parseInt(parts[0]);
                    if (parts[1].length() != 0) end = Math.min(end, Integer.parseInt(parts[1]));
                    code = 206;
                }
                // A range starting at or past 716800 gets 416 with the total length and no body,
                // which is what a resume of a complete file meets.
                if (start >= data.length) {
                    exchange.getResponseHeaders().add("Content-Range", "bytes */" + data.length);
                    exchange.sendResponseHeaders(416, -1);
                } else {
                    if (code == 206) exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
                    exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                    exchange.sendResponseHeaders(code, end - start + 1);
                    try (OutputStream out = exchange.getResponseBody()) {
                        // On the second /flaky.bin request the last byte becomes start + 358400,
                        // so from start 0 only 358401 bytes arrive against a declared length of
                        // 716800.
                        if (flaky.get() == 2) end = start + data.length / 2;
                        // Chunked writes let delay throttle the body, and a client that hangs up
                        // makes write throw, which the catch below absorbs.
                        for (int p = start; p <= end; p += 8192) {
                            int n = Math.min(8192, end + 1 - p);
                            out.write(data, p, n);
                            sent.addAndGet(n);
                            if (delay != 0) Thread.sleep(delay);
                        }
                    } catch (Exception closed) {
                    }
                }
            }
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the values are stored before the service below is
        // started.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DOWN_DIRS", folder.getRoot().getPath())
                .putInt("DOWN_THREADS_3GWF", 3).putInt("DOWN_LOADS_3GWF", 1).putString("DOWN_MINSIZE_3GWF", "64")
                .putString("DOWN_TIMEOUT_3GWF", "2").commit();
        AppUtils.startBackService(app);
        back = Robolectric.buildService(Back.class).create();
    }

    @After
    public void tearDown() {
        back.destroy();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    // then one more turn of the task's once-a-second loop, which ends the task
    // (the app's clock, which the task reads for times and speeds, moves with the wait)
    private static void waitFor(LinkItem item, int state) throws Exception {
        // Runs at most 312 rounds of about 100 ms and stops once 12 rounds have seen the wanted
        // state. The count is never reset, so those rounds need not be consecutive: a state first
        // seen in round 20 ends the loop after round 31.
        for (int i = 0, after = 0; i < 312 && after < 12; i++) {
            after += item.state == state ? 1 : 0;
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The item's message is the failure text, so a wrong end state shows what the item last
        // reported.
        assertEquals(item.message, state, item.state);
    }

    private byte[] saved(LinkItem item) throws Exception {
        return Files.readAllBytes(new File(item.filePath).toPath());
    }

    // a download setting, changed as the settings screen changes it
    private static void setting(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
        Pref.applyThemeColors();
    }

    @Test
    public void fileArrivesInSegmentsByteIdentical() throws Exception {
        LinkItem item = new LinkItem(url("/file.bin"), "file.bin");
        item.start();
        waitFor(item, 2);
        assertArrayEquals(data, saved(item));
        assertTrue(item.segments.taskCount() >= 3);
        assertEquals(data.length, item.totalBytes);
        assertEquals("100", AppUtils.formatPercent(item));
        // the time it took is kept where the service and the stored line read it
        assertTrue(item.downloadTime >= 1000);
    }

    @Test
    public void stoppedDownloadResumesWithRange() throws Exception {
        // 40 ms per 8192-byte chunk holds the body near 200 KiB per second, so the stop lands
        // mid-file.
        delay = 40;
        LinkItem item = new LinkItem(url("/file.bin"), "resume.bin");
        // With a single segment the saved byte count is one contiguous prefix, which the resumed
        // request must start from.
        item.segmentsOverride = 1;
        item.start();
        for (int i = 0; i < 300 && item.segments.downloadedBytes() < 200 * 1024; i++) Thread.sleep(50);
        DownloadQueue.stopAll();
        Thread.sleep(1500);
        assertEquals(0, item.state);
        long done = item.segments.downloadedBytes();
        assertTrue(done > 0 && done < data.length);
        delay = 0;
        requests.clear();
        sent.set(0);
        item.start();
        waitFor(item, 2);
        assertArrayEquals(data, saved(item));
        // After 300000 saved bytes, for example, the first new request must carry bytes=300000-.
        assertTrue(requests + " " + done, requests.get(0).startsWith("/file.bin bytes=" + done + "-"));
        // At most 64 KiB may be sent beyond the missing tail: with 300000 saved, the limit is
        // 416800 + 65536 = 482336 bytes.
        assertTrue(sent.get() < data.length - done + 64 * 1024);
    }

    @Test
    public void errorAfterProgressRestartsWhenSet() throws Exception {
        // Static, so it is set back to false at the end of the test for the tests that follow.
        Pref.downRestart = true;
        LinkItem item = new LinkItem(url("/flaky.bin"), "flaky.bin");
        item.segmentsOverride = 1;
        item.start();
        // Polls for up to 10 seconds for status 18; the message must then match the server's 503
        // answer.
        for (int i = 0; i < 100 && item.status != 18; i++) Thread.sleep(100);
        assertEquals("Server error (service unavailable)", item.message);
        requests.clear();
        waitFor(item, 2);
        assertArrayEquals(data, saved(item));
        // The restart must ask from 358401, the byte after the last one the cut-short body sent
        // (start 0 plus 358400).
        assertTrue(requests.toString(), requests.get(0).contains("bytes=" + (data.length / 2 + 1) + "-"));
        Pref.downRestart = false;
    }

    @Test
    public void waitingItemStartsWhenTheSlotFrees() throws Exception {
        // A 5 ms pause per chunk keeps the first download running while the second is started.
        delay = 5;
        LinkItem first = new LinkItem(url("/file.bin"), "first.bin");
        LinkItem second = new LinkItem(url("/file.bin"), "second.bin");
        first.start();
        second.start();
        assertEquals(3, second.state);
        waitFor(first, 2);
        waitFor(second, 2);
        assertArrayEquals(data, saved(second));
    }

    @Test
    public void serverAnswersEndInTheirStatus() throws Exception {
        LinkItem missing = new LinkItem(url("/missing.bin"), "missing.bin");
        missing.start();
        waitFor(missing, 4);
        assertEquals("Client error (not found)", missing.message);

        LinkItem moved = new LinkItem(url("/moved"), "moved.bin");
        moved.start();
        waitFor(moved, 2);
        assertArrayEquals(data, saved(moved));
        LinkItem relative = new LinkItem(url("/relative"), "relative.bin");
        relative.start();
        waitFor(relative, 2);
        assertArrayEquals(data, saved(relative));

        // The server now ignores Range and answers 200 with the whole body, and the item must
        // record noResume as 1.
        ranges = false;
        LinkItem whole = new LinkItem(url("/file.bin"), "whole.bin");
        whole.start();
        waitFor(whole, 2);
        assertArrayEquals(data, saved(whole));
        assertEquals(1, whole.noResume);

        ranges = true;
        // A complete copy is placed at the item's path beforehand; fewer than 1024 body bytes may
        // then be sent, and any range from 716800 on meets the 416 answer above.
        Files.write(new File(folder.getRoot(), "done.bin").toPath(), data);
        LinkItem done = new LinkItem(url("/file.bin"), "done.bin");
        done.filePath = new File(folder.getRoot(), "done.bin").getPath();
        sent.set(0);
        done.start();
        waitFor(done, 2);
        assertEquals("Already downloaded", done.message);
        assertTrue(sent.get() < 1024);
    }

    @Test
    public void httpsNeedsACertificateNamingTheHost() throws Exception {
        // a certificate for localhost alone, which the app trusts
        File keys = new File(folder.getRoot(), "keys.p12");
        // keytool writes a PKCS12 store holding a fresh RSA key pair whose self-signed certificate
        // names localhost only.
        char[] pass = "secret".toCharArray();
        new ProcessBuilder("keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "k", "-dname", "CN=localhost", "-ext",
                "SAN=dns:localhost", "-keystore", keys.getPath(), "-storepass", "secret").start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(keys), pass);
        KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        km.init(store, pass);
        TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as both key store and trust store, so this context trusts the
        // server's own certificate.
        tm.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("abc".getBytes());
            exchange.close();
        });
        https.start();
        setting("DOWN_ERRORS_3GWF", "2");
        // The default SSLContext is process-wide, so the old one is kept and restored in finally.
        SSLContext before = SSLContext.getDefault();
        SSLContext.setDefault(tls);
        try {
            LinkItem named = new LinkItem("https://localhost:" + https.getAddress().getPort() + "/a.bin", "a.bin");
            named.start();
            waitFor(named, 2);
            assertArrayEquals("abc".getBytes(), saved(named));
            // The same server, reached by an IP address that the certificate does not name, must
            // end in state 4.
            LinkItem other = new LinkItem("https://127.0.0.1:" + https.getAddress().getPort() + "/b.bin", "b.bin");
            other.start();
            waitFor(other, 4);
        } finally {
            SSLContext.setDefault(before);
            https.stop(0);
        }
    }

    @Test
    public void secondAlgorithmClosesTheConnectionsItEnds() throws Exception {
        setting("DOWN_ALGORITM_3GWF", "1");
        // A bare socket lets the test write the answer by hand and see whether the client closes
        // its end.
        try (ServerSocket plain = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            plain.setSoTimeout(10000);
            LinkItem item = new LinkItem("http://127.0.0.1:" + plain.getLocalPort() + "/gone.bin", "gone.bin");
            item.start();
            Socket connection = plain.accept();
            connection.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            while (in.readLine().length() != 0) ;
            // An HTTP/1.0 404 with no headers and no length, so its body only ends when one side
            // closes.
            connection.getOutputStream().write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes());
            // the app closes its end once it has read the answer
            assertEquals(-1, in.read());
            waitFor(item, 4);
        }
    }

    @Test
    public void siteLoginIsSentInOneAuthorizationLine() throws Exception {
        String login = "ann:a-long-passphrase-kept-by-a-password-manager-0123456789abcdef";
        HostEntry entry = new HostEntry();
        entry.kind = 1;
        entry.hostPatterns = "127.0.0.1";
        entry.username = "ann";
        // The password is the login without its first four characters, ann: .
        entry.password = login.substring(4);
        HostRegistry.clear();
        HostRegistry.add(entry);
        try {
            LinkItem item = new LinkItem(url("/file.bin"), "file.bin");
            item.start();
            waitFor(item, 2);
            // The basic Base64 encoder never breaks lines, so the expected value stays a single
            // line even for this long login.
            assertEquals("Basic " + java.util.Base64.getEncoder().encodeToString(login.getBytes()), logins.get(0));
        } finally {
            HostRegistry.remove(entry);
        }
    }

    @Test
    public void finishedSongEntersTheMediaStoresAudio() throws Exception {
        LinkItem song = new LinkItem(url("/file.bin"), "song.mp3");
        song.start();
        waitFor(song, 2);
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(AppUtils.context.getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, inserts.get(inserts.size() - 1).getUri());
        assertEquals(song.filePath, inserts.get(inserts.size() - 1).getContentValues().get(MediaStore.MediaColumns.DATA));
    }
}
