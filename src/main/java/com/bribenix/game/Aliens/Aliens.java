/*
 * Runs the game full screen in landscape: onCreate creates the GameManager, sizes its engine from
 * the display, stacks the ad views and the GameView in a RelativeLayout, and finally hands the
 * handler and layout to the ad banner. Input and lifecycle callbacks are passed on to GameManager
 * and the view, and onDestroy stops the game thread and kills the process.
 */
package com.bribenix.game.Aliens;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bribenix.game.Aliens.core.GameState;
import com.google.ads.a;
import com.google.ads.b;
import com.google.ads.c;
import com.kyview.AdViewStream;
import com.kyview.AdViewTargeting;
import com.kyview.interfaces.AdInstlInterface;
import com.kyview.interfaces.AdViewInterface;
import com.kyview.screen.interstitial.AdInstlManager;

import oms.GameEngine.GameView;

public class Aliens extends Activity implements b, AdInstlInterface,
		AdViewInterface {
	/**
	 * Its messages make GameManager apply queued ad and more-games requests on the thread that
	 * created the activity.
	 */
	public Handler handler = new ActivityHandler(this);
	private static GameView gameView = null;
	static GameManager gameManager = null;
	private RelativeLayout layout;
	private AdViewStream adStream;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		gameManager = new GameManager(this);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Swapped so x is the long side: a 480x800 report becomes x=800, y=480.
		int x = metrics.widthPixels;
		int y = metrics.heightPixels;
		if (x < y) {
			x = metrics.heightPixels;
			y = metrics.widthPixels;
		}

		// The game's own width is capped at 576 even when the view is wider.
		GameState.screenWidth = x;
		if (GameState.screenWidth > 576)
			GameState.screenWidth = 576;

		gameManager.getEngine().setViewSize(x, 320);
		// Scaling applies only past 576: with x=800, y=480 it is 800/576≈1.39 by 480/320=1.5,
		// while the view itself stays 320 high.
		if (x > 576)
			gameManager.getEngine().setScale(x / 576.0f, y / 320.0f);
		gameManager.getEngine().setActivity(this);

		layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(x, y);
		layout.setLayoutParams(lp);
		setContentView(layout);

		// Ad views go in before the GameView, and the banner is placed over the content at the top
		// centre.
		addKyView();
		addInstlView();

		gameView = new GameView(this);
		gameView.setDrawingCacheEnabled(false);
		gameView.setScene(gameManager.getEngine());
		layout.addView(gameView);

		// Ads are wired last, once the layout and handler exist.
		gameManager.initAds(this, this, handler, layout);
	}

	public void addKyView() {
		String AdView_PID = "";
		adStream = new AdViewStream(this, AdView_PID);
		adStream.setAdViewInterface(this);
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		addContentView(adStream, layout);

	}

	public void addInstlView() {
		String AdView_PID = "";

		// set adinstl's display mode
		AdViewTargeting.setInstlSwitcherMode(AdViewTargeting.InstlSwitcher.CANCLOSED);

		// set ad size
		AdViewTargeting.setAdWidthHeight(300, 250);

		AdInstlManager adInstlManager = new AdInstlManager(this, AdView_PID);

		adInstlManager.setAdInstlInterface(this);
		adInstlManager.requestAndshow();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is reported as handled, so it never reaches the default handling that closes
		// the activity; other keys go on to the superclass.
		boolean handled = gameManager.handleKeyDown(keyCode, event);
		return handled ? true : super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = gameManager.handleKeyUp(keyCode, event);
		return handled ? true : super.onKeyUp(keyCode, event);
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	/**
	 * Always true, since handleTouch reports every touch as handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gameManager.handleTouch(event);
		return handled;
	}

	protected void onPause() {
		// Audio and ads pause and the game is flagged paused before the view stops.
		gameManager.pauseGame();
		gameView.pause();
		super.onPause();
	}

	protected void onResume() {
		// Full screen is re-applied on each resume, and the first resume also starts the game
		// thread.
		setFullscreen(true);
		gameManager.resumeGame();
		gameView.resume();
		super.onResume();
	}

	protected void onDestroy() {
		// Waits briefly for the game thread and clears the statics before the process is killed.
		if (gameManager != null) {
			gameManager.stopThread();
			gameManager = null;
		}
		if (gameView != null) {
			gameView.reset();
			gameView = null;
		}
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onClosedAd() {
		adStream.setClosed(true);
	}

	@Override
	public void a(a arg0, c arg1) {
	}

	/**
	 * Sets or clears the full-screen bit; FLAG_LAYOUT_NO_LIMITS is added in both cases.
	 */
	public void setFullscreen(boolean enabled) {
		WindowManager.LayoutParams winParams = getWindow().getAttributes();
		if (enabled) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		getWindow().setAttributes(winParams);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	public void a(a arg0) {
		GameState.adReceived = true;
	}

	@Override
	public void b(a arg0) {

	}

	@Override
	public void c(a arg0) {

	}

	@Override
	public void d(a arg0) {

	}

	@Override
	public void onReceivedAdFailed(String arg0) {

	}

	@Override
	public void onReceivedAd(int arg0, View arg1) {

	}

	@Override
	public void onAdDismiss() {

	}

	@Override
	public void onClickAd() {
		Log.i("AdBannerActivity", "");
	}

	@Override
	public void onDisplayAd() {
		Log.i("AdBannerActivity", "onDisplayAd");
	}

}
