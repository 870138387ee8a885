/*
 * Draws one playing card as an Android View, face down or face up, scaling the shared CardImage
 * bitmaps to its own width and height and optionally surrounding it with a coloured frame.
 * Position and size are kept in its own x, y, width and height fields. getX and setX are
 * overridden to use these fields rather than the view's translation. resetLayout turns the fields
 * into RelativeLayout margins and size, so the card must sit in a RelativeLayout. Moves are either
 * immediate or an 800 ms translate animation; the fields and layout are updated only when the
 * animation ends. CardImage.loadImage must run before any card is drawn.
 */
package com.ellalor.game.blackjack.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.ellalor.game.blackjack.common.Log;

public class Card extends View{
	private final static String TAG = "Card";
	private int suit=4; //1:spade 2:club 3:diamond 4:heart
	private int value;
	private float height;
	private float width;
	private float x;
	private float y;
	/**
	 * true (Define.open) means face up; openCard, closeCard and setocStatus change it.
	 */
	private boolean oc_status=Define.close;
	private boolean ol_status=false;
	private boolean mov_status = false;
	private boolean isRender = false;
	/**
	 * frameColor and frameWidth are set by renderCard and only used while isRender is true.
	 */
	private int frameColor = 0;
	private float frameWidth = 0;
	private int positionOnTable = -1;
	private RelativeLayout.LayoutParams lp = null;

	/**
	 * Value and size of zero make onDraw draw nothing until they are set.
	 */
	public Card(Context context) {
		super(context);
		value=0;
		suit=0;
		height = 0;
		width = 0;
	}
	
	public Card(Context context, float x, float y, float mHeight, float mWidth,
			int value, int suit, 
			boolean oc_status, boolean ol_status) {
		super(context);
		this.x=x;
		this.y=y;
		this.height=mHeight;
		this.width=mWidth;
		this.value=value;
		this.suit=suit;
		this.oc_status=oc_status;
		this.ol_status=ol_status;
		// A freshly created view has no layout params yet, so resetLayout builds new
		// RelativeLayout params from the given position and size.
		resetLayout();
		setClickable(false);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
			if(value!=0 && width!=0 && height!=0){
				if(isRender){
					Paint mPaint = new Paint();
					mPaint.setColor(frameColor);
					mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
					Path frame = new Path();
					// The frame fills the enlarged area set by renderCard: with width 60 and
					// frameWidth 5 the rect spans 0 to 69 inside a 70 px wide layout.
					RectF rect = new RectF(	0,
											0,
											width+2*frameWidth - 1,
									 		height+2*frameWidth - 1); 
					frame.addRoundRect(rect, 3, 3, Path.Direction.CCW);
					canvas.drawPath(frame, mPaint);
					Matrix matrix = new Matrix();
					// Scale comes from the back image; loadImage scales the back and every face to
					// the same CardWidthFix by CardHeightFix size, so one matrix fits either. A 60
					// px card from a 165 px bitmap scales by about 0.364.
					float resizeScaleWidth = width/CardImage.CloseCard.getWidth();
					float resizeScaleHeight = height/CardImage.CloseCard.getHeight();
					matrix.postScale(resizeScaleWidth, resizeScaleHeight);
					if(!oc_status){
						Bitmap resizeBitmap= Bitmap.createBitmap(CardImage.CloseCard, 0, 0, 
								CardImage.CloseCard.getWidth(),
								CardImage.CloseCard.getHeight(), 
								matrix,
								true);
						// Offset by frameWidth so the frame shows as an even border around the
						// card.
						canvas.drawBitmap(resizeBitmap, frameWidth, frameWidth, null);
					}
					else{
						// Indexed [value][suit] with value 1 to 13 and suit 1 to 4. Row and column 0
						// of CardList hold no bitmap.
						Bitmap resizeBitmap = Bitmap.createBitmap(CardImage.CardList[value][suit], 0, 0,
								CardImage.CardList[value][suit].getWidth(),
								CardImage.CardList[value][suit].getHeight(),
								matrix,
								true);
						canvas.drawBitmap(resizeBitmap, frameWidth, frameWidth, null);
					}
				}
				else{
					Matrix matrix = new Matrix();
					float resizeScaleWidth = width/CardImage.CloseCard.getWidth();
					float resizeScaleHeight = height/CardImage.CloseCard.getHeight();
					matrix.postScale(resizeScaleWidth, resizeScaleHeight);
					if(!oc_status){
						Bitmap resizeBitmap= Bitmap.createBitmap(CardImage.CloseCard, 0, 0, 
								CardImage.CloseCard.getWidth(),
								CardImage.CloseCard.getHeight(), 
								matrix,
								true);
						canvas.drawBitmap(resizeBitmap, 0, 0, null);
					}
					else{
						Bitmap resizeBitmap = Bitmap.createBitmap(CardImage.CardList[value][suit], 0, 0,
								CardImage.CardList[value][suit].getWidth(),
								CardImage.CardList[value][suit].getHeight(),
								matrix,
								true);
						canvas.drawBitmap(resizeBitmap, 0, 0, null);
					}
				}
				
			}	
	}
	

	
	/**
	 * Only the field changes; the layout follows on the next resetLayout or renderCard.
	 */
	public void setWidth(float w)
	{
		width=w;
	}
	
	public void setHeight(float h)
	{
		height=h;
	}
	
	@Override
	public void setX(float x)
	{
		this.x=x;
	}
	@Override
	public void setY(float y)
	{
		this.y=y;
	}
	
	public void setmHeight(int height) {
		this.height = height;
	}

	public void setmWidth(int width) {
		this.width = width;
	}

	/**
	 * Re-applies margins and size from the fields; openCard and closeCard instead invalidate to
	 * redraw.
	 */
	public void setocStatus(boolean oc_status)
	{
		this.oc_status=oc_status;
		resetLayout();
	}
	
	public void setovStatus(boolean ov_status)
	{
		this.ol_status=ov_status;
	}
	
	@Override
	public float getX()
	{
		return x;
	}
	
	@Override
	public float getY()
	{
		return y;
	}

	public float getmHeight() {
		return height;
	}

	public float getmWidth() {
		return width;
	}
	
	public int getValue() {
		return value;
	}
	
	public void setValue(int value) {
		this.value = value;
	}
	public void setSuit(int suit){
		this.suit=suit;
	}
	public int getSuit(){
		return suit;
	}
	
	public boolean getocStatus(){
		return oc_status;
	}
	
	public boolean getovStatus(){
		return ol_status;
	}
	
	public boolean getIsRender(){
		return isRender;
	}
	
	/**
	 * Jumps straight to the destination; only x_Des and y_Des are used.
	 */
	public void moveCard(float x_Move,float y_Move,float x_Des,float y_Des){
			setX(x_Des);
			setY(y_Des);
			resetLayout();
	}

	
	/**
	 * Ignored while another move animation runs, so the call is dropped rather than queued. The
	 * translate runs relative to the drawn position: from (270,340) to (100,20) it moves by
	 * (-170,-320). The margins stay at the old place until onAnimationEnd moves them.
	 */
	public void moveCardByAnimation(float x_Move, float y_Move, float x_Des, float y_Des) {
		if(!mov_status){
			Log.d(TAG, "origX, origY + desX, desY = "+x_Move+","+y_Move+" + "+x_Des+", "+y_Des);
			AnimationSet animation = new AnimationSet(true);

			TranslateAnimation translateAnimation = new TranslateAnimation(0,
					(x_Des - x_Move), 0, (y_Des - y_Move));
			translateAnimation.setDuration(800);
			animation.addAnimation(translateAnimation);
			final float finalX = x_Des, finalY = y_Des;
			
			animation.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationEnd(Animation animation) {
					// Clear all animations from the card.
					Card.this.clearAnimation();
					// Put the card to its final position.
					Card.this.setX(finalX);
					Card.this.setY(finalY);
					Card.this.resetLayout();
					mov_status = false;
				}

			});
			// Set before starting so a second call arriving during the animation is rejected.
			mov_status = true;
			this.startAnimation(animation);
		}
	}
	
	/**
	 * Same as the other overload, but the new width and height are applied only at the end, so the
	 * card travels at its old size.
	 */
	public void moveCardByAnimation(float x_Move, float y_Move, float x_Des,float y_Des,final int width,final int height) {
	if(!mov_status){
		AnimationSet animation = new AnimationSet(true);

		TranslateAnimation translateAnimation = new TranslateAnimation(0,
				(x_Des - x_Move), 0, (y_Des - y_Move));
		translateAnimation.setDuration(800);
		animation.addAnimation(translateAnimation);
		final float finalX = x_Des, finalY = y_Des;
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// Clear all animations from the card.
				Card.this.clearAnimation();
				// Put the card to its final position and size.
				Card.this.setWidth(width);
				Card.this.setHeight(height);
				Card.this.setX(finalX);
				Card.this.setY(finalY);
				Card.this.resetLayout();
				mov_status = false;
			}

		});
		mov_status = true;
		this.startAnimation(animation);
				
		}
	}
	
	public void openCard()
	{
		if(!oc_status)
		{
			oc_status=Define.open;
			invalidate();
		}	
	}
	
	public void closeCard()
	{
		if(oc_status)
		{
			oc_status=Define.close;
			invalidate();
		}
	}
	
	/**
	 * When highlighted, the layout grows by frameWidth on every side and shifts back by the same
	 * amount, so the card image stays in place: x 270 with frame 5 gives leftMargin 265 and width
	 * 60 becomes 70.
	 */
	public void renderCard(int color, float delta, boolean isRender){
		frameColor = color;
		frameWidth = delta;
		this.isRender = isRender;
		if(isRender)
		{
			lp.leftMargin = (int)(x - frameWidth);
			lp.topMargin = (int)(y - frameWidth);
			lp.height = (int)(height + frameWidth*2);
			lp.width = (int)(width + frameWidth*2);
		}
		else
		{
			lp.leftMargin = (int)(x);
			lp.topMargin = (int)(y);
			lp.height = (int)(height);
			lp.width = (int)(width);
		}
		this.setLayoutParams(lp);
	}
	
	public boolean getMov_Status(){
		return mov_status;
	}
	
	private void resetLayout(){
		// Reuses the params already attached, if any; the cast requires a RelativeLayout parent.
		// Coordinates are truncated to int, so 270.9 becomes 270.
		lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
		if(lp == null){
			lp = new RelativeLayout.LayoutParams((int)width,(int)height);
			lp.leftMargin = (int)x;
			lp.topMargin = (int)y;
		}
		else{
			lp.leftMargin = (int)x;
			lp.topMargin = (int)y;
			lp.height = (int)height;
			lp.width = (int)width;
			
		}
		this.setLayoutParams(lp);
	}
	
	public void setPositionOnTable(int positionOnTable){
		this.positionOnTable = positionOnTable;
	}
	
	public int getPositionOnTable(){
		return positionOnTable;
	}
}
