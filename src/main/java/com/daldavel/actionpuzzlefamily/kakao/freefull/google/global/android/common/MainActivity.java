/*
 * Makes a GLSurfaceView the activity's whole content, then passes the activity and that view to a
 * new CUserDefined, whose reference is not kept here.
 */
package com.daldavel.actionpuzzlefamily.kakao.freefull.google.global.android.common;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
		setContentView(glSurfaceView);
		new CUserDefined(this, glSurfaceView);
	}
}
