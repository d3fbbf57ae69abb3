/*
 * Stand-in for the game's native engine (C++, not in this repository and not rebuilt): a Robolectric
 * shadow of CUserDefined that implements its one native method, nativeAKCDNAndroidThreadDownloadProgress,
 * and keeps each value the engine would receive, so that a caller can wait for it.
 */
package com.daldavel.stubs;

import com.daldavel.actionpuzzlefamily.kakao.freefull.google.global.android.common.CUserDefined;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CUserDefined.class)
public class ShadowCUserDefined {
	public static final BlockingQueue<Integer> progressValues = new LinkedBlockingQueue<Integer>();

	@Implementation
	protected static void nativeAKCDNAndroidThreadDownloadProgress(int nProgressValue) {
		progressValues.add(nProgressValue);
	}
}
