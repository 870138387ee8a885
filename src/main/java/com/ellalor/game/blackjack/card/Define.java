package com.ellalor.game.blackjack.card;

import android.graphics.Color;

public class Define {
	//Number of card in one pack
	public static final int numCard=52;
	//Number of cards in each suit
	public static final int numOfEachSuit = 13;
	// Number of suits.
	public static final int numOfSuit = 4;
	//Size of card
	public static final int CardWidthOrg=165;
	public static final int CardHeightOrg=242;
	public static final int widthCard=60;
	public static final int heightCard=80;
	//Open status
	public static final boolean open=true;
	//Close status
	public static final boolean close = false;
	/**
	 * Cards default to face down. open and close are the values of Card's oc_status.
	 */
	public static final boolean of_status_default=close;
	//Start point to put card
	public static final float startX = 270f;
	public static final float startY = 340f;
	
	//Table paddingTop for card in cpu
	public static final float paddingTopCardCPU = 20f;
	// Suit ids
	public static final int spade = 1;
	/**
	 * Suit ids start at 1 and serve as CardList column indices. They must match the cases in
	 * loadImage.
	 */
	public static final int club = 2;
	public static final int diamond = 3;
	public static final int heart = 4;
	//Other define;
	public static final int offset = 10;
	
	//define menu 
	public static final int SCORE = 2;
	public static final int SETTING = 1;
	public static final int QUIT_GAME= 2;
	public static final int RULE = 3;
	public static final float widthOfRender = 5f;
	/**
	 * Alpha 200 of 255 makes the highlight frame slightly translucent.
	 */
	public static final int colorOfRender = Color.argb(200, 255, 142, 30);
	public static final int colorLayout = Color.argb(255, 34, 139,
			34);
	
	//game status
    public static final int	WIN_GAME = 1;
    
    //Coin ids
    public static final int ID_COIN_5 = 0;
    /**
     * Coin ids index CardImage.mCoin. numOfCoin equals that array's length.
     */
    public static final int ID_COIN_25 = 1;
    public static final int ID_COIN_100 = 2;
    public static final int numOfCoin = 3;
    /**
     * Not final. loadImage reads these only when first filling the cache, so later changes do not
     * rescale cached bitmaps.
     */
    public static int CardWidthFix = 165;
	public static int CardHeightFix = 242;
	public static float coinWidth = 32;
	public static float coinHeight = 32;
}
