/*
 * Draws a coin image chosen by type, scaled to Define's coin size, as a view placed in a
 * RelativeLayout through its left and top margins. The stored x and y, not View's own translation,
 * decide where it sits: setX and setY only record them, and resetLayout turns them into margins.
 * moveCoinByAnimation slides the view with a translate animation. When the animation ends, it
 * stores the destination and rewrites the margins, while mov_status blocks a second move until the
 * first finishes.
 */
package com.ellalor.game.blackjack.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.ellalor.game.blackjack.common.Log;

public class Icon extends View {
	private static final String TAG = "Icon";
	private float x;
	private float y;
	private float width;
	private float height;
	private int type;
	private RelativeLayout.LayoutParams lp = null;
	private boolean mov_status = false;

	public Icon(Context context, float x, float y, int type) {
		super(context);
		this.x = x;
		this.y = y;
		this.type = type;
		this.width = Define.coinWidth;
		this.height = Define.coinHeight;
		resetLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// resize the bitmap
		Matrix matrix = new Matrix();
		Bitmap bmt = CardImage.mCoin[type];
		// Scale factors map the source bitmap onto the coin size, e.g. a 200-pixel-wide image
		// drawn 50 wide gives a width factor of 0.25.
		float resizeScaleWidth = width / bmt.getWidth();
		float resizeScaleHeight = height / bmt.getHeight();
		matrix.postScale(resizeScaleWidth, resizeScaleHeight);
		bmt = Bitmap.createBitmap(bmt, 0, 0, bmt.getWidth(), bmt.getHeight(),
				matrix, true);
		canvas.drawBitmap(bmt, 0, 0, null);
	}

	/**
	 * Move icon from origin position to destination position (using animation)
	 */
	public void moveCoinByAnimation(final float origX, final float origY,
			final float desX, final float desY) {
		Log.d(TAG, "moveCoinByAnimation start");
		// A call made while a move is still running is ignored, not queued.
		if (!mov_status) {
			AnimationSet animation = new AnimationSet(true);
			// Offsets are relative to the view's current place, so only the difference matters:
			// moving from x 10 to x 110 slides the coin 100 pixels right.
			TranslateAnimation translateAnimation = new TranslateAnimation(
					0, desX - origX, 0, desY - origY);
			translateAnimation.setDuration(800);
			animation.addAnimation(translateAnimation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					clearAnimation();
					// The translation is only visual, so after clearing it the destination must be
					// stored and written into the margins, or the coin would jump back to where it
					// started.
					Icon.this.setX(desX);
					Icon.this.setY(desY);
					resetLayout();
					mov_status = false;
				}

			});
			mov_status = true;
			startAnimation(animation);
			Log.d(TAG, "moveCoinByAnimation end");
		}
	}

	@Override
	public void setX(float x) {
		this.x = x;
	}

	@Override
	public void setY(float y) {
		this.y = y;
	}
	
	public boolean getStatus(){
		return mov_status;
	}
	
	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	private void resetLayout() {
		lp = (RelativeLayout.LayoutParams) getLayoutParams();
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams((int) width, (int) height);
			lp.leftMargin = (int) x;
			lp.topMargin = (int) y;
		} else {
			lp.leftMargin = (int) x;
			lp.topMargin = (int) y;
			lp.height = (int) height;
			lp.width = (int) width;
		}
		setLayoutParams(lp);
	}
}
