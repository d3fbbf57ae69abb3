package com.daldavel.actionpuzzlefamily.kakao.freefull.google.global.android.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CUserDefinedTest {
	private MainActivity activity;

	@Before
	public void startFromLauncher() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	@Test
	public void startSetsGlSurfaceViewAndCreatesCUserDefined() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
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
	public void stickPlayOpensStoreWhenAbsentAndAppWhenInstalled() {
		CUserDefined.GoToStickPlay();
		assertStarted("http://m.gamestudio.example/r?c=7519");
		PackageInfo stickPlay = new PackageInfo();
		stickPlay.packageName = CUserDefined.STICK_PLAY_PACKAGE_NAME;
		shadowOf(activity.getPackageManager()).installPackage(stickPlay);
		CUserDefined.GoToStickPlay();
		assertStarted("kakaoYOUR_KAKAO_APP_ID://");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void utf8Bytes() {
		assertArrayEquals(new byte[] {'a', (byte) 0xed, (byte) 0x95, (byte) 0x9c},
				CUserDefined.GetUtf8Bytes("a\ud55c"));
		assertArrayEquals(new byte[0], CUserDefined.GetUtf8Bytes(""));
	}

	@Test
	public void cachePathIsMadeInsideAppFolder() {
		new File(CUserDefined.GetMyPath()).mkdirs();
		String cachePath = CUserDefined.getCachePath();
		assertEquals(CUserDefined.GetMyPath() + "/CDNFolder/", cachePath);
		assertTrue(new File(cachePath).isDirectory());
	}

	private void assertStarted(String url) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse(url), started.getData());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
