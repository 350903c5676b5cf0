/*
 * Places a banner ad view in a RelativeLayout and queues changes to its visibility and alignment.
 * setVisible and setAlignment set a bit in dirtyFlags and post an empty message to the given
 * handler. applyPending applies each flagged change to the view and clears its bit, and these
 * three methods synchronize on the instance. resetPosition and setTopMargin only store a margin
 * and pass the alignment to GameManager.requestAd, while attach and detach add the view to the
 * layout and remove it.
 */
package com.bribenix.game.Aliens.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.bribenix.game.Aliens.GameManager;
import com.google.ads.AdView;
import com.google.ads.b;
import com.google.ads.e;
import com.google.ads.f;

import oms.GameEngine.GameScene;

public class AdBanner {
	private boolean visible = true;
	private int alignment = RelativeLayout.ALIGN_PARENT_TOP;
	private final int refreshInterval = 20000;
	private final int retryInterval = 10000;
	/**
	 * A bit stays set until applyPending applies that change, so two setter calls made before one
	 * applyPending lead to a single apply.
	 */
	private int dirtyFlags;
	private final int flagVisibility = 1;
	private final int flagLayout = 2;
	private RelativeLayout layout;
	/**
	 * Static, so each new AdBanner replaces the view that every instance uses.
	 */
	public static AdView adView;
	public Handler handler;
	private boolean adLoaded;
	private int topMargin;
	private int leftMargin;
	private int leftOffset;

	public AdBanner(Activity activity, b listener, Handler handler,
			RelativeLayout layout) {
		this.handler = handler;
		this.layout = layout;
		this.dirtyFlags = 0;
		adView = new AdView(activity, f.a,
				"YOUR_AD_UNIT_ID");
		e adRequest = new e();
		AdBanner.adView.a(listener);
		adRequest.a(false);
		adView.a(adRequest);
		adLoaded = false;
		topMargin = 0;
		leftMargin = 0;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(alignment, RelativeLayout.TRUE);
		// leftOffset stays 0 otherwise. For example, viewWidth 320 gives -24, so with leftMargin 0
		// the view starts 24 pixels left of the layout edge.
		if (GameManager.engine.viewWidth < 480)
			leftOffset = -24;
		params.leftMargin = leftMargin + leftOffset;
		params.topMargin = topMargin;
		layout.addView(adView, params);
	}

	public synchronized void applyPending() {
		// Flags set while adView is null stay set for a later call.
		if (adView == null) {
			return;
		}
		if ((dirtyFlags & flagVisibility) != 0) {
			if (visible) {
				adView.setVisibility(View.VISIBLE);
			} else {
				adView.setVisibility(View.GONE);
			}
			dirtyFlags &= ~flagVisibility;
		}
		if ((dirtyFlags & flagLayout) != 0) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The opposite rule is cleared with 0. Any other alignment adds no rule here.
			if (alignment == RelativeLayout.ALIGN_PARENT_TOP) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			} else if (alignment == RelativeLayout.ALIGN_PARENT_BOTTOM) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			}
			params.leftMargin = leftMargin + leftOffset;
			params.topMargin = topMargin;
			adView.setLayoutParams(params);
			adView.invalidate();
			dirtyFlags &= ~flagLayout;
		}
	}

	public synchronized void setAlignment(int alignment) {
		dirtyFlags |= flagLayout;
		this.alignment = alignment;
		Message message = this.handler.obtainMessage();
		this.handler.sendMessage(message);
	}

	/**
	 * An unchanged value posts no message, unlike setAlignment, which posts on every call.
	 */
	public synchronized void setVisible(boolean isVisible) {
		if (visible != isVisible) {
			dirtyFlags |= flagVisibility;
			visible = isVisible;
			Message message = this.handler.obtainMessage();
			this.handler.sendMessage(message);
		}
	}

	public void resetPosition() {
		// Half the scaled height plus 44 * scaleY, truncated. For example, height 320 and scaleY
		// 1.5 give 160 + 66 = 226. No flag is set here, so the margin reaches the view only at the
		// next layout apply or attach.
		topMargin = (int) ((GameManager.engine.getScaledHeight() >> 1) + ((GameScene.scaleY * 44.0f)));
		alignment = RelativeLayout.ALIGN_PARENT_TOP;
		GameManager.requestAd(alignment);
	}

	public void setTopMargin(int value) {
		if (topMargin != value) {
			topMargin = value;
			alignment = RelativeLayout.ALIGN_PARENT_TOP;
			GameManager.requestAd(alignment);
		}
	}

	public void pause() {
	}

	public void attach() {
		if (adView != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(alignment, RelativeLayout.TRUE);
			params.leftMargin = leftMargin + leftOffset;
			params.topMargin = topMargin;
			layout.addView(adView, params);
		}
	}

	public void detach() {
		if (adView != null) {
			layout.removeView(adView);
		}
	}

	public void resume() {
		if (adView != null) {
			adView.c();
			adView.a();
		}
	}
}
