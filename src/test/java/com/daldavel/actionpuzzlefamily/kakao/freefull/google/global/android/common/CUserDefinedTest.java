/*
 * Robolectric tests that launch MainActivity from its launcher intent and then call CUserDefined's
 * static methods directly. Link methods are checked through the intents the shadow activity
 * records. Downloads run against a local HTTP server on the loopback address, and their results
 * are read from ShadowCUserDefined.progressValues, which the download thread fills and each test
 * drains in call order. The queue is cleared before each test, and any server a test started is
 * stopped after it.
 */
package com.daldavel.actionpuzzlefamily.kakao.freefull.google.global.android.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.daldavel.stubs.ShadowCUserDefined;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CUserDefinedTest {
	private static final byte[] SERVED = "patch data".getBytes();
	private MainActivity activity;
	private HttpServer server;
	/**
	 * Incremented on the server's handler thread, hence atomic; the failure test reads it to count
	 * requests for /missing.
	 */
	private final AtomicInteger missingRequests = new AtomicInteger();

	@Before
	public void startFromLauncher() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails unless the manifest's launcher entry resolves to MainActivity.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup() runs create, start and resume, so onCreate has built CUserDefined before any
		// test body runs.
		activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Otherwise a value left by an earlier test's download could be read as this test's
		// result.
		ShadowCUserDefined.progressValues.clear();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void startSetsGlSurfaceViewAndCreatesCUserDefined() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
		// CUserDefined keeps the activity it was given in a static field.
		assertSame(activity, CUserDefined.activity);
	}

	@Test
	public void linksStartViewIntentsInNewTask() {
		CUserDefined.GoLinkUpdate();
		assertStarted("http://m.gamestudio.example/r?c=7259");
		CUserDefined.GotoUrlLink("https://example.com/event");
		assertStarted("https://example.com/event");
	}

	@Test
	public void stickPlayOpensStoreWhenAbsentOrItsLinkUnhandledAndAppWhenInstalled() {
		CUserDefined.GoToStickPlay();
		assertStarted("http://m.gamestudio.example/r?c=7519");
		PackageInfo stickPlay = new PackageInfo();
		stickPlay.packageName = CUserDefined.STICK_PLAY_PACKAGE_NAME;
		// With the package installed, the method opens the app's own scheme link instead of the
		// store page.
		shadowOf(activity.getPackageManager()).installPackage(stickPlay);
		CUserDefined.GoToStickPlay();
		assertStarted("kakaoYOUR_KAKAO_APP_ID://");
		// From here startActivity throws when no activity resolves an intent; only the store URL
		// is made resolvable, so the app link fails and the method must fall back to the store
		// page.
		shadowOf(activity.getApplication()).checkActivities(true);
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.gamestudio.example/r?c=7519")), new ResolveInfo());
		CUserDefined.GoToStickPlay();
		assertStarted("http://m.gamestudio.example/r?c=7519");
		// The failed app link records no intent, so the store page is the only one started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void utf8Bytes() {
		// 'a' is one byte, and U+D55C, being above U+07FF, takes three bytes in UTF-8.
		assertArrayEquals(new byte[] {'a', (byte) 0xed, (byte) 0x95, (byte) 0x9c},
				CUserDefined.GetUtf8Bytes("a\ud55c"));
		assertArrayEquals(new byte[0], CUserDefined.GetUtf8Bytes(""));
	}

	@Test
	public void cachePathIsMadeInsideAppFolder() {
		// The app folder is made first, so the check covers only the CDNFolder subfolder that
		// getCachePath creates.
		new File(CUserDefined.GetMyPath()).mkdirs();
		String cachePath = CUserDefined.getCachePath();
		assertEquals(CUserDefined.GetMyPath() + "/CDNFolder/", cachePath);
		assertTrue(new File(cachePath).isDirectory());
	}

	@Test
	public void downloadSavesServedFileIntoSubFolder() throws Exception {
		String url = serve();
		CUserDefined.AKCDNAndroidDownloadThread(url + "/patch.bin", "patch", "patch.bin");
		assertEquals(CUserDefined.AKCDN_DOWNLOAD_SUCCESS, nextProgress());
		assertArrayEquals(SERVED,
				Files.readAllBytes(new File(CUserDefined.getCachePath() + "patch/patch.bin").toPath()));
		// An empty subfolder puts the file straight into the cache path; this URL sends no
		// Content-Length.
		CUserDefined.AKCDNAndroidDownloadThread(url + "/unsized", "", "unsized.bin");
		assertEquals(CUserDefined.AKCDN_DOWNLOAD_SUCCESS, nextProgress());
		assertArrayEquals(SERVED, Files.readAllBytes(new File(CUserDefined.getCachePath() + "unsized.bin").toPath()));
	}

	@Test
	public void downloadFailuresTellEngineAndWriteNothing() throws Exception {
		String url = serve();
		// This download creates missing.bin, so the later absence check shows that a failed
		// download also removes an existing file of that name.
		CUserDefined.AKCDNAndroidDownloadThread(url + "/patch.bin", "", "missing.bin");
		assertEquals(CUserDefined.AKCDN_DOWNLOAD_SUCCESS, nextProgress());
		CUserDefined.AKCDNAndroidDownloadThread(url + "/missing", "", "missing.bin");
		assertEquals(CUserDefined.AKCDN_DOWNLOAD_FAIL, nextProgress());
		// Three requests for one call mean the download is retried before failure is reported.
		assertEquals(3, missingRequests.get());
		assertFalse(new File(CUserDefined.getCachePath() + "missing.bin").exists());

		CUserDefined.AKCDNAndroidDownloadThread("not a url", "", "bad.bin");
		assertEquals(CUserDefined.AKCDN_DOWNLOAD_FAIL, nextProgress());

		// A subfolder that climbs out of the cache folder must be refused, leaving nothing outside
		// it.
		CUserDefined.AKCDNAndroidDownloadThread(url + "/patch.bin", "../..", "escape.bin");
		assertEquals(CUserDefined.AKCDN_DOWNLOAD_FAIL, nextProgress());
		assertFalse(new File(CUserDefined.getCachePath() + "../../escape.bin").exists());
	}

	private void assertStarted(String url) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse(url), started.getData());
		// Masking tests only the NEW_TASK bit, so other flags may be set too.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	private String serve() throws Exception {
		new File(CUserDefined.GetMyPath()).mkdirs();
		// Port 0 lets the system pick a free port, which getAddress reports below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/patch.bin", exchange -> send(exchange, SERVED.length));
		server.createContext("/unsized", exchange -> send(exchange, 0));
		server.createContext("/missing", exchange -> {
			missingRequests.incrementAndGet();
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	// A length of 0 sends the body chunked, with no reported length
	private static void send(HttpExchange exchange, long length) throws IOException {
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, length);
		try (OutputStream body = exchange.getResponseBody()) {
			body.write(SERVED);
		}
	}

	private int nextProgress() throws InterruptedException {
		// Waits up to 20 seconds for the download thread; on timeout poll returns null, and
		// unboxing it throws, failing the test.
		return ShadowCUserDefined.progressValues.poll(20, TimeUnit.SECONDS);
	}
}
