/*
 * Runs a single-player blackjack round against a CPU dealer on one screen, with controls sized
 * from the device width. onCreate scales card and coin sizes, loads saved coin counts and builds
 * the table with initResource. Deal shuffles a fresh deck and schedules four cards one second
 * apart on sleeping threads that post back through the Handler. Hit and Stand move the player's
 * hand, and standing starts the dealer loop, which alternates dealerCheckHit and hitCard until
 * finishGame settles the bet. isPlay is true from deal to settlement and locks bet changes, and
 * coin counts go to SharedPreferences on pause and on exit.
 */
package com.ellalor.game.blackjack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellalor.game.black_jack.R;
import com.ellalor.game.blackjack.card.Card;
import com.ellalor.game.blackjack.card.CardImage;
import com.ellalor.game.blackjack.card.Define;
import com.ellalor.game.blackjack.card.Icon;
import com.ellalor.game.blackjack.common.Const;
import com.ellalor.game.blackjack.common.Log;
import com.ellalor.game.blackjack.sound.SoundManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import mediba.ad.sdk.android.openx.MasAdView;

public class BlackJack extends Activity {

	private static final String TAG = "BlackJack";

	Typeface font;

	private RelativeLayout layoutMain;
	/**
	 * Start at Define's fixed size; onCreate replaces both with the original card size scaled to
	 * the screen width.
	 */
	private float mWCard = Define.CardWidthFix;
	private float mHCard = Define.CardHeightFix;
	/**
	 * Scratch rank and suit for the card being built in loadCard; rank falls in 1..numOfEachSuit
	 * and suit in 1..numOfSuit.
	 */
	private int rndValCard = 1;
	private int rndSuitCard = 1;

	/**
	 * Hands in deal order. Index 0 of mCardCPU is the dealer's first card, which is hidden until
	 * finishGame.
	 */
	ArrayList<Card> mCardPlayer = new ArrayList<Card>();
	ArrayList<Card> mCardCPU = new ArrayList<Card>();

	// Save all card
	private ArrayList<Card> arrayCardList = new ArrayList<Card>(Define.numCard);
	private int[] index_list = new int[Define.numCard + 1];
	private Random random = new Random();

	/**
	 * Left x of each hand's first card; each later card is shifted right by a quarter of a card
	 * width.
	 */
	private float mOffsetX = 10.0F;

	private float mCurrentX = 120.0F;
	private float mCurrentY = 120.0F;

	private float mWidth = Const.SCREEN_WIDTH, mHeight = Const.SCREEN_HEIGHT;

	private float mCoorYCPU = 120.0F;
	private float mCoorYPlayer = 120.0F;
	/**
	 * Running totals. hitCard and initDealCard count an ace as 1 and any rank above 10 as 10, and
	 * setValueOfAce later recomputes the total with a high ace.
	 */
	private int mValueCPU = 0;
	private int mValuePlayer = 0;

	private int mCoinCPU = Const.DEFAULT_VALUE_COIN;
	private int mCoinPlayer = Const.DEFAULT_VALUE_COIN;
	private int mCoinBetPlayer = Const.COIN_25;

	/**
	 * True from dealCard until finishGame. While set, bet taps and the upload button do nothing,
	 * and leaving through the exit dialog forfeits the bet.
	 */
	private boolean isPlay = false;

	private Button mBtHit, mBtStand;

	private View mLnDeal;
	private View mLnHitAndStand;

	/**
	 * Coin icon size, reset in onCreate to half the card width; it also drives button and text
	 * sizes.
	 */
	private int mWButtonCoin = 42;
	/**
	 * The player's coin stacks sit in a column on the left and the CPU's in a row at the top. Bet
	 * chips fly between them and the bet spot.
	 */
	private Icon mCoin5, mCoin25, mCoin100;

	private Icon mCoin5CPU, mCoin25CPU, mCoin100CPU;

	private TextView mTxCoinPlayer, mTxCoinBet;
	SharedPreferences mPref;

	/**
	 * Chip views now on the table for the current bet. aniCPUWin and removeCoinBet clear it, and
	 * layoutCoinBet puts its chips back after every rebuild.
	 */
	private ArrayList<Icon> mListCoin = new ArrayList<Icon>();

	/**
	 * Bet spot where chips land; onCreate recomputes it from the screen size.
	 */
	private float mBetX = 160.0F;
	private float mBetY = 420.0F;

	/**
	 * Set by checkBlackJack when either two-card hand is a natural; finishGame then pays the
	 * player an extra half bet on a win. initResource clears it on every deal.
	 */
	private boolean isBlackJack = false;

	/**
	 * Music choice pending in the volume dialog; OK saves it and Cancel reloads it from
	 * preferences.
	 */
	private boolean onSoundBG = true;

	private int volumeTemp;

	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT, FP = ViewGroup.LayoutParams.FILL_PARENT;

	/**
	 * Created on the main thread, so the sleeping worker threads post UI work through it instead
	 * of touching views themselves.
	 */
	private Handler handler;

	/**
	 * True when the device locale's country is Japan. Only the other branch creates the MasAdView,
	 * so every use of mad is guarded by !b_AdLantis.
	 */
	private boolean b_AdLantis = true;
	MasAdView mad = null;

	/**
	 * Called when the activity is first created.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate start");

		String countryCode = Locale.getDefault().getCountry();
		Log.i(TAG, "JAPAN = " + Locale.JAPAN.getCountry());
		Log.i(TAG, "country = " + countryCode);
		// The country code decides which of two layouts is inflated and whether the mediba ad view
		// is set up.
		if(countryCode.equalsIgnoreCase(Locale.JAPAN.getCountry())){
			b_AdLantis = true;
			setContentView(R.layout.main_adlantis);
		} else {
			b_AdLantis = false;
			setContentView(R.layout.main_admediba);

			mad = (MasAdView) findViewById(R.id.adview);
			mad.setAuid("YOUR_AUID");
			mad.setAdListener(new AdMedibaListener());
		}

		layoutMain = (RelativeLayout) findViewById(R.id.layout_main);
		Log.i(TAG, "layout hieght = " + layoutMain.getHeight());

		handler = new Handler();

		loadSound();
		SoundManager.playBGInGame();

		Display display = getWindowManager().getDefaultDisplay();
		mHeight = display.getHeight();
		mWidth = display.getWidth();
		
		Log.d(TAG, "mWidth + mHeight = " + mWidth + " ," + mHeight);		
		
		// Every size scales with width alone. For example, a screen exactly Const.BG_WIDTH wide
		// gives scale 1 and the original card size.
		float scale = mWidth/Const.BG_WIDTH;
		
		mWCard = Define.CardWidthOrg*scale;
		mHCard = Define.CardHeightOrg*scale;
		
		// Written back into Define's static fields, truncated to ints, so later readers of Define
		// see this screen's card size.
		Define.CardWidthFix = (int)mWCard;
		Define.CardHeightFix = (int)mHCard;
		
		Log.d(TAG, "mWCard = " + Define.CardWidthFix + ", " + mWCard + ", mHCard = " + Define.CardHeightFix + ", " + mHCard);	
		
		mCurrentX = mWidth - mWCard;
		mCurrentY = ((mHeight / 2) - (mHCard / 2));
		
		Log.d(TAG, "mCurrentX = " + mCurrentX + " mCurrentY" + mCurrentY);

		mCoorYCPU = mHeight / 8;
		// Places the player's hand vertically centered; the dealer's hand sits at one eighth of
		// the height.
		mCoorYPlayer = (mHeight /2 - mHCard / 2);

		mOffsetX = mWidth / 2 - 2 * mWCard / 3;
		
		mWButtonCoin = (int)mWCard / 2;
		Define.coinWidth = Define.coinHeight = mWButtonCoin;
		
		mBetX = mWidth / 2 - mWButtonCoin;
		// 842 is a y position in background pixels rescaled to the screen. If mHeight equals
		// Const.BG_HEIGHT, the bet spot is 842 minus one coin width.
		mBetY = mHeight * 842 / Const.BG_HEIGHT  - mWButtonCoin;
		
		// Card images must be loaded before loadCard builds any Card.
		CardImage.loadImage(this);

		font = Typeface.createFromAsset(getAssets(), "fonts/vni_souvir.TTF");

		// initValue must come before initResource, because initResource shows the coin text from
		// these values. setLayoutCoinBet then needs the views initResource created.
		initValue();
		initResource();
		setLayoutCoinBet();

		Log.d(TAG, "onCreate end");
	}

	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause start");
		SoundManager.stopBGInGame();

		// Saves coins on every pause, so a kill while in the background keeps the last totals.
		saveCoin();
		
		if(!b_AdLantis)
			mad.stop();
		
		Log.d(TAG, "onPause end");
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy start");
		Log.d(TAG, "onDestroy end");
	}

	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume start");
		SoundManager.playBGInGame();

		// Rereads the saved coins, which also resets the bet from preferences and refreshes both
		// labels.
		initValue();
		setTextCoinBet();

		if(!b_AdLantis)
			mad.start();
		Log.d(TAG, "onResume end");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown start");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			createDialog(Const.ID_EXIT_GAME).show();
			// Handled here: passed on, Back would close the game behind the exit dialog.
			return true;
		}
		Log.d(TAG, "onKeyDown end");
		return super.onKeyDown(keyCode, event);
	}

	/************** SETTING SOUND ***************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One menu item, with no title and the sound icon, opens the volume dialog in
		// onOptionsItemSelected.
		menu.add(0, Define.SETTING, 0, "").setIcon(
				R.drawable.sound_on);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Define.SETTING:
			Dialog dialog = volumeSetting();
			dialog.show();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void initValue() {
		Log.d(TAG, "initValue start");
		mCoinBetPlayer = Const.COIN_25;

		// Missing keys fall back to the defaults. A player stack of zero or less, as saved after a
		// game over, restarts at the default. The CPU stack is not clamped here; setDefaultCoin
		// refills it after each round.
		mPref = getSharedPreferences(Const.DATA_COIN, MODE_PRIVATE);
		mCoinCPU = mPref.getInt(Const.COIN_CPU, Const.DEFAULT_VALUE_COIN);
		mCoinPlayer = mPref.getInt(Const.COIN_PLAYER, Const.DEFAULT_VALUE_COIN);
		mCoinBetPlayer = mPref.getInt(Const.COIN_BET_PLAYER, Const.COIN_25);

		if (mCoinPlayer <= 0) {
			mCoinPlayer = Const.DEFAULT_VALUE_COIN;
		}

		if (mCoinBetPlayer <= 0) {
			mCoinBetPlayer = Const.COIN_25;
		}
		
		Log.d(TAG, "initValue end");
	}

	private void saveCoin() {
		Log.d(TAG, "saveCoin start");
		mPref = getSharedPreferences(Const.DATA_COIN, MODE_PRIVATE);
		SharedPreferences.Editor editor = mPref.edit();
		editor.putInt(Const.COIN_CPU, mCoinCPU);
		editor.putInt(Const.COIN_PLAYER, mCoinPlayer);
		editor.putInt(Const.COIN_BET_PLAYER, mCoinBetPlayer);
		// commit writes synchronously, so the values are stored before an upload reads them back
		// or finish() runs.
		editor.commit();
		
		Log.d(TAG, "saveCoin end");
	}

	/**
	 * Builds the whole table UI from scratch and wires every listener. It runs from onCreate, from
	 * dealCard and from removeCoinBet, the last two right after layoutMain.removeAllViews(). Each
	 * findViewById follows the addView of its inflated layout, because a view can only be found
	 * once it is attached.
	 */
	private void initResource() {
		Log.d(TAG, "intResource start");
		// Hit, Stand and Deal are squares 1.5 coin widths across, and the text size is a third of
		// a coin width.
		int wBtHit = mWButtonCoin * 3 / 2;
		int hText = mWButtonCoin / 3;
		isBlackJack = false;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) mWidth, 150);
		lp.topMargin = 0;
		lp.leftMargin = 0;
		View lnUploadToServer = getLayoutInflater().inflate(
				R.layout.upload_to_server, null);
		layoutMain.addView(lnUploadToServer, lp);
		Button btUploadToServer = (Button) findViewById(R.id.button_upload_to_server);
		btUploadToServer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d(TAG, "onClick start");
				// Ignored during a round. Otherwise it saves, reads the player count back and
				// opens Ranking with it.
				if (!isPlay) {
					saveCoin();
					mPref = getSharedPreferences(Const.DATA_COIN,
							MODE_PRIVATE);
					mCoinPlayer = mPref.getInt(Const.COIN_PLAYER, 0);
					Intent intent = new Intent(getApplicationContext(),
							Ranking.class);
					intent.putExtra(Const.COIN_PLAYER, mCoinPlayer);
					intent.putExtra(Const.SHOW_DIALOG, true);

					startActivity(intent);
				}
				Log.d("BlackJack", "onCreate end");
			}
		});

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				(int) mWidth, hText * 2);
		float x = 5f;
		float y = (mHeight / 2 - mHCard / 2);
		lp1.topMargin = (int) y;
		lp1.leftMargin = (int) x;
		mTxCoinPlayer = new TextView(getApplicationContext());
		mTxCoinPlayer.setTextAppearance(getApplicationContext(),
				R.style.style_coin);
		mTxCoinPlayer.setTypeface(font);
		mTxCoinPlayer.setTextSize(hText);
		mTxCoinPlayer.setShadowLayer(2f, 2f, 2f, Color.BLACK);
		

		// The player's stacks go down a column starting one coin height below the card line, 1.5
		// coin heights apart. For example, a coin height of 40 puts them 40, 100 and 160 below it.
		y += Define.coinHeight;
		mCoin5 = new Icon(this, x, y, Define.ID_COIN_5);
		y +=  (Define.coinHeight  * 3f / 2f);
		mCoin25 = new Icon(this, x, y, Define.ID_COIN_25);
		y += (Define.coinHeight  * 3f / 2f);
		mCoin100 = new Icon(this, x, y, Define.ID_COIN_100);

		layoutMain.addView(mTxCoinPlayer, lp1);
		layoutMain.addView(mCoin5);
		layoutMain.addView(mCoin25);
		layoutMain.addView(mCoin100);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				100, 150);
		x = mWidth / 2 - Define.coinWidth;
		y = 5;
		lp2.topMargin = (int) y;
		lp2.leftMargin = (int) x;

		// The CPU stacks run right from one coin width left of center, 1.2 coin heights apart.
		mCoin5CPU = new Icon(this, x, y, Define.ID_COIN_5);
		x +=  (Define.coinHeight  * 6f / 5f);
		mCoin25CPU = new Icon(this, x, y, Define.ID_COIN_25);
		x +=  (Define.coinHeight  * 6f / 5f);
		mCoin100CPU = new Icon(this, x, y, Define.ID_COIN_100);

		layoutMain.addView(mCoin5CPU);
		layoutMain.addView(mCoin25CPU);
		layoutMain.addView(mCoin100CPU);

		int wSuf = (int)mWCard * 3 / 2;
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				(int) mWidth, wSuf);
		lp3.topMargin = 0;
		lp3.leftMargin = 0;
		View lnSufflier = getLayoutInflater().inflate(
				R.layout.sufflier_layout, null);
		layoutMain.addView(lnSufflier, lp3);
		Button btSuff = (Button) findViewById(R.id.button_sufflier);
		ViewGroup.LayoutParams params = btSuff.getLayoutParams();
		params.width = wSuf;
		params.height = wSuf;
		btSuff.setLayoutParams(params);

		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
				(int) mWidth, wBtHit);
		mLnHitAndStand = getLayoutInflater().inflate(R.layout.hit_and_stand,
				null);
		// 1018 and 1020 are y positions in background pixels, scaled to the screen like the bet
		// spot.
		lp4.topMargin = (int)(1018*mHeight/Const.BG_HEIGHT);
		layoutMain.addView(mLnHitAndStand, lp4);
		// Hit and Stand stay hidden until the dealer's second card is dealt in initDealCard.
		mLnHitAndStand.setVisibility(View.GONE);

		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
				(int) mWidth, wBtHit);
		mLnDeal = getLayoutInflater().inflate(R.layout.deal_layout, null);
		lp5.topMargin = (int)(1020*mHeight/Const.BG_HEIGHT);
		layoutMain.addView(mLnDeal, lp5);

		View lnCoin = getLayoutInflater().inflate(R.layout.coin_player_layout,
				null);
		RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(
				(int) mWidth, (int) mHeight);
		lp6.leftMargin = 0;
		lp6.topMargin = (int) (mHCard);
		layoutMain.addView(lnCoin, lp6);

		View lnCoinBet = getLayoutInflater().inflate(R.layout.coin_bet_layout,
				null);
		RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(
				(int) mWidth, hText * 2);
		lp7.leftMargin = 0;
		lp7.topMargin = (int) ((int) mHeight * 3 / 4 - mWCard / 2);
		layoutMain.addView(lnCoinBet, lp7);

		mTxCoinBet = (TextView) findViewById(R.id.tx_coin_bet);
		mTxCoinBet.setTypeface(font);
		mTxCoinBet.setTextSize(hText);
		setTextCoinBet();

		mBtHit = (Button) findViewById(R.id.hit_button);
		params = mBtHit.getLayoutParams();
		params.width = wBtHit;
		params.height = wBtHit;
		mBtHit.setLayoutParams(params);
		mBtHit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d(TAG, "onClick start");
				// Hiding Hit and Stand first, through the toggle, stops a second tap while the
				// card moves. setVisibleLayoutHitAndStandAfter1s shows them again, or stands for
				// the player.
				playSoundClickButton();
				swapVisibleLayoutHitAndStand();
				hitCard(Const.ID_PLAYER_1);
				Log.d(TAG, "onClick end");
			}
		});

		mBtStand = (Button) findViewById(R.id.stand_button);
		params = mBtStand.getLayoutParams();
		params.width = wBtHit;
		params.height = wBtHit;
		mBtStand.setLayoutParams(params);
		mBtStand.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d(TAG, "onClick start");
				playSoundClickButton();
				standCard(Const.ID_PLAYER_1);
				Log.d(TAG, "onClick end");
			}
		});

		Button btDeal = (Button) findViewById(R.id.deal_button);
		params = btDeal.getLayoutParams();
		params.width = wBtHit;
		params.height = wBtHit;
		btDeal.setLayoutParams(params);
		btDeal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d(TAG, "onClick start");
				playSoundClickButton();
				dealCard();
				Log.d(TAG, "onClick end");
			}
		});

		mCoin5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d(TAG, "onClick start");
				setCoinBet(Const.COIN_5);
				Log.d(TAG, "initResource end");
			}
		});
		mCoin25.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d(TAG, "onClick start");
				setCoinBet(Const.COIN_25);
				Log.d(TAG, "initResource end");
			}
		});
		mCoin100.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d(TAG, "onClick start");
				setCoinBet(Const.COIN_100);
				Log.d(TAG, "initResource end");
			}
		});
		mTxCoinBet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d(TAG, "onClick start");
				// Tapping the bet text subtracts the whole bet, which clears it to 0 and removes
				// the chips.
				setCoinBet(-mCoinBetPlayer);
				Log.d(TAG, "onClick end");
			}
		});

		mTxCoinPlayer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d(TAG, "onClick start");
				// Tapping the player's coin text bets the whole stack; see setCoinBet.
				setCoinBet(mCoinPlayer);
				Log.d(TAG, "onClick end");
			}
		});
		// Puts back the chips kept in mListCoin, so a rebuild from dealCard keeps the bet on the
		// table.
		layoutCoinBet();
		Log.d(TAG, "intResource end");
	}

	private void loadCard() {
		Log.d(TAG, "loadCard() start");
		swapPos();
		// Each deal draws from a fresh deck of 52 cards.
		arrayCardList.clear();
		int count = 1;

		// Every card starts at the top-right corner and is animated to its hand when drawn.
		float coordCardX = mWidth - mWCard;
		float coordCardY = 0f;
		for (int i = 1; i <= Define.numOfEachSuit; i++) {
			for (int j = 1; j <= Define.numOfSuit; j++) {
				// Maps each shuffled index to a rank and a suit with remainders, turning a
				// remainder of 0 into the top value. With 13 ranks and 4 suits, index 26 gives
				// rank 13 and suit 2. The pairs are all distinct only because the two counts share
				// no factor.
				rndValCard = index_list[count] % Define.numOfEachSuit == 0 ? Define.numOfEachSuit
						: index_list[count] % Define.numOfEachSuit;
				rndSuitCard = index_list[count] % Define.numOfSuit == 0 ? Define.numOfSuit
						: index_list[count] % Define.numOfSuit;

				arrayCardList.add(new Card(this, coordCardX, coordCardY, mHCard,
						mWCard, rndValCard, rndSuitCard, true, false));
				count++;
			}
		}
		Log.d(TAG, "loadCard() end");
	}

	/**
	 * Builds a permutation of 1..52 in index_list[1..52]; slot 0 is never used, which is why the
	 * array holds 53 ints. Each position is swapped with a random position in 1..itself.
	 */
	private void swapPos() {
		Log.d(TAG, "swapPos() start");
		int count = 1, countPos, pos;
		for (count = 1; count <= Define.numCard; count++) {
			index_list[count] = count;
		}
		for (count = 1; count <= Define.numCard; count++) {
			countPos = index_list[count];
			// nextInt(count) + 1 is in 1..count, so a position may swap with itself.
			pos = random.nextInt(count) + 1;

			index_list[count] = index_list[pos];
			index_list[pos] = countPos;
		}

		Log.d(TAG, "swapPos() end");
	}

	private void hitCard(int idPlayerOrCPU) {
		Log.d(TAG, "hitCard start");
		float coordX = mOffsetX;
		float coordY = mCoorYPlayer;

		// Takes the top card. The card is not added to the layout until it goes to a hand.
		Card card = popCardList();
		int val = card.getValue();
		if (card.getValue() > 10) {
			val = 10;
		}

		switch (idPlayerOrCPU) {
		case Const.ID_PLAYER_1:
			// A player total already at MAX_VALUE_CARD or more cannot draw, and the player stands
			// instead.
			if (mValuePlayer < Const.MAX_VALUE_CARD) {

				// The nth card, counting from 0, sits n quarter-widths right of mOffsetX; the
				// third card is half a card width right.
				coordX += mCardPlayer.size() * mWCard / 4;
				coordY = mCoorYPlayer;
				mValuePlayer += val;
				mCardPlayer.add(card);
				Log.d(TAG, "mValuePlayer = " + mValuePlayer);
				layoutMain.addView(card);
				SoundManager.playSound(SoundManager.CARD_PLAYER_SELECT, 1);
				card.moveCardByAnimation(card.getX(), card.getY(), coordX,
						coordY);
				setVisibleLayoutHitAndStandAfter1s();
			} else {
				standCard(Const.ID_PLAYER_1);
			}
			break;

		case Const.ID_CPU:
			if (mValueCPU < Const.MAX_VALUE_CARD) {
				coordX += mCardCPU.size() * mWCard / 4;
				coordY = mCoorYCPU;
				mValueCPU += val;
				mCardCPU.add(card);
				layoutMain.addView(card);
				SoundManager.playSound(SoundManager.CARD_CPU_SELECT, 1);
				card.moveCardByAnimation(card.getX(), card.getY(), coordX,
						coordY);

				// Each dealer hit comes back through standCard(Const.ID_CPU) after 1 s, which calls
				// dealerCheckHit again; this is the dealer's drawing loop.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Back to main thread
						handler.post(new Runnable() {
							@Override
							public void run() {
								standCard(Const.ID_CPU);
							}

						});
					}
				};
				new Thread(runnable).start();
				Log.d(TAG, "mValueCPU = " + mValueCPU);
			}
			break;
		}

		Log.d(TAG, "hitCar end");
	}

	private void standCard(int idPlayerOrCPU) {
		Log.d(TAG, "standCard start");
		// The argument is not read. Both the player's stand and each dealer step recompute the
		// player's total with a high ace and apply the same minimum.
		mValuePlayer = setValueOfAce(mCardPlayer);
		// Below MIN_VALUE_CARD the stand is refused with a toast, and Hit and Stand stay up so the
		// player must draw.
		if (mValuePlayer < Const.MIN_VALUE_CARD) {
			Toast toast = Toast.makeText(
					getApplicationContext(),
					getString(R.string.value) + " < "
							+ Const.MIN_VALUE_CARD, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			mLnHitAndStand.setVisibility(View.VISIBLE);
		} else {
			mLnHitAndStand.setVisibility(View.GONE);
			dealerCheckHit();
		}

		Log.d(TAG, "stand end");
	}

	private void dealCard() {
		Log.d(TAG, "dealCard start");
		mValueCPU = 0;
		mValuePlayer = 0;
		mCardCPU.clear();
		mCardPlayer.clear();
		// Clears last round's cards and rebuilds the table; the chips in mListCoin survive through
		// layoutCoinBet.
		layoutMain.removeAllViews();
		initResource();

		mLnDeal.setVisibility(View.GONE);
		loadCard();
		int timeSleep = 1000;
		// Set before any card arrives, so bet taps are locked during the staggered deal.
		isPlay = true;
		// Each delay is counted from now on its own thread, so the 1 s steps deal player, player,
		// CPU, CPU in that order.
		dealNewCard(Const.ID_PLAYER_1, timeSleep);
		dealNewCard(Const.ID_PLAYER_1, 2000);
		dealNewCard(Const.ID_CPU, 3000);
		dealNewCard(Const.ID_CPU, 4000);

		Log.d(TAG, "dealCard end");
	}

	private void initDealCard(int idPlayerOrCPU) {
		Log.d(TAG, "initDealCard start");
		float coordX = mOffsetX;
		float coordY = mCoorYPlayer;

		Card card = popCardList();
		int val = card.getValue();
		if (val > 10)
			val = 10;

		switch (idPlayerOrCPU) {
		case Const.ID_PLAYER_1:
			coordX += mCardPlayer.size() * mWCard / 4;
			coordY = mCoorYPlayer;
			mValuePlayer += val;
			mCardPlayer.add(card);
			Log.d(TAG, "mValuePlayer = " + mValuePlayer);
			layoutMain.addView(card);
			SoundManager.playSound(SoundManager.CARD_PLAYER_SELECT, 1);
			card.moveCardByAnimation(card.getX(), card.getY(), coordX, coordY);
			break;

		case Const.ID_CPU:
			coordX += mCardCPU.size() * mWCard / 4;
			coordY = mCoorYCPU;
			mValueCPU += val;
			if (mCardCPU.size() == 0) {
				// The dealer's first card is the one finishGame later turns back with
				// setocStatus(true).
				card.setocStatus(false);
			}
			mCardCPU.add(card);
			layoutMain.addView(card);
			SoundManager.playSound(SoundManager.CARD_CPU_SELECT, 1);
			card.moveCardByAnimation(card.getX(), card.getY(), coordX, coordY);

			// check if A + 10 = 21
			if (mCardCPU.size() == 2) {
				mLnHitAndStand.setVisibility(View.VISIBLE);
				checkBlackJack();
			}
			break;
		}
		Log.d(TAG, "initDealCard end");
	}

	private void checkBlackJack() {
		Log.d(TAG, "checkBlackJack start");
		boolean bjCPU = false, bjPlayer = false;
		// Two cards reach MAX_VALUE_CARD only as an ace plus a card worth 10, counted 1 + 10 + 10
		// by setValueOfAce.
		int val = setValueOfAce(mCardCPU);
		if (val == Const.MAX_VALUE_CARD) {
			bjCPU = true;
		}

		val = setValueOfAce(mCardPlayer);
		if (val == Const.MAX_VALUE_CARD) {
			bjPlayer = true;
		}

		// isBlackJack is set even when only the dealer has a natural. The bonus applies only in
		// the player-win branch, and two naturals tie.
		if (bjCPU || bjPlayer) {
			mValueCPU = setValueOfAce(mCardCPU);
			mValuePlayer = setValueOfAce(mCardPlayer);
			isBlackJack = true;
			finishGame();
		}
		Log.d(TAG, "checkBlackJack end");
	}

	private void dealNewCard(final int idPlayerOrCPU, final int timeSleep) {
		Log.d(TAG, "dealNewCard start");
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(timeSleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Back to main thread
				handler.post(new Runnable() {
					@Override
					public void run() {
						initDealCard(idPlayerOrCPU);
					}

				});
			}
		};
		new Thread(runnable).start();
		Log.d(TAG, "dealNewCard end");
	}

	/**
	 * Draws from the front of the shuffled list; each deal rebuilds the list in loadCard.
	 */
	private Card popCardList() {
		Card card = arrayCardList.get(0);
		arrayCardList.remove(0);
		return card;
	}

	private void setVisibleLayoutHitAndStandAfter1s() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Back to main thread
				handler.post(new Runnable() {
					@Override
					public void run() {
						// At that time the buttons are hidden by the Hit tap, so the toggle shows
						// them again unless the player busted or the hand is full. In those cases
						// it stands instead.
						swapVisibleLayoutHitAndStand();
					}

				});
			}
		};
		new Thread(runnable).start();
	}

	private void swapVisibleLayoutHitAndStand() {
		Log.d(TAG, "swapVisibleButton start");
		// A bust passes through standCard into dealerCheckHit, which ends the round because the
		// player is over MAX_VALUE_CARD.
		if (mValuePlayer > Const.MAX_VALUE_CARD) {
			standCard(Const.ID_PLAYER_1);
		} else {
			if (mCardPlayer.size() < Const.MAX_NUM_CARD) {
				mLnHitAndStand.setVisibility(mLnHitAndStand.getVisibility() == View.GONE ? View.VISIBLE
						: View.GONE);
			} else {
				standCard(Const.ID_PLAYER_1);
			}
		}
		Log.d(TAG, "swapVisibleButton end");
	}

	private void dealerCheckHit() {
		Log.d(TAG, "dealerCheckHit start");
		Log.d(TAG, "mValueCPU-mValuePlayer = " + mValueCPU + "-"
				+ mValuePlayer);
		// Each step scores the dealer's hand with a high ace if it fits.
		mValueCPU = setValueOfAce(mCardCPU);
		// The round ends if the dealer's hand is full, the dealer is above MAX_VALUE_DEALER_STOP,
		// or the player busted.
		if (mCardCPU.size() >= Const.MAX_NUM_CARD || mValueCPU > Const.MAX_VALUE_DEALER_STOP || mValuePlayer > Const.MAX_VALUE_CARD) {
			finishGame();
		} else {
			// The dealer draws below MIN_VALUE_CARD, and also draws above it while behind the
			// player. For example, against a player's 19 a dealer's 17 draws again, while a
			// dealer's 19 stops and the hand ties.
			if (mValueCPU < Const.MIN_VALUE_CARD) {
				hitCard(Const.ID_CPU);
			} else if (mValuePlayer <= Const.MAX_VALUE_CARD && mValueCPU < mValuePlayer) {
				hitCard(Const.ID_CPU);
			} else {
				finishGame();
			}
		}
		Log.d(TAG, "dealerCheckHit end");
	}

	/**
	 * Sums the hand with aces as 1 and ranks above 10 as 10, then adds 10 once if any ace is
	 * present and the total stays within MAX_VALUE_CARD. With a limit of 21, A+6 gives 17, A+6+9
	 * gives 16 and A+A gives 12. At most one ace ever counts high, and an empty hand scores 0.
	 */
	private int setValueOfAce(ArrayList<Card> cardList) {
		int val = 0;
		boolean isAce = false;
		int tVal;
		for (Card card : cardList) {
			tVal = card.getValue();
			if (tVal == 1) {
				isAce = true;
			} else if (tVal > 10) {
				tVal = 10;
			}
			val += tVal;
		}
		if (isAce && (val + 10) <= Const.MAX_VALUE_CARD) {
			val += 10;
		}

		return val;
	}

	private void finishGame() {
		Log.d(TAG, "finishGame start");
		Log.d(TAG, "mValueCPU-mValuePlayer = " + mValueCPU + "-"
				+ mValuePlayer);
		// Turns the dealer's hidden card face up and nudges it 10 px up.
		mCardCPU.get(0).setocStatus(true);
		mCardCPU.get(0).moveCardByAnimation(mCardCPU.get(0).getX(),
				mCardCPU.get(0).getY(), mCardCPU.get(0).getX(),
				mCardCPU.get(0).getY() - 10);

		int coinWin = 0;
		// A tie covers both players busting or equal totals. With a limit of 21, a player on 22
		// loses to a dealer on 17, a dealer on 22 loses to a player on 18, and both on 22 tie.
		if ((mValueCPU > Const.MAX_VALUE_CARD && mValuePlayer > Const.MAX_VALUE_CARD) || (mValueCPU == mValuePlayer)) {
			SoundManager.playSound(SoundManager.PLAYER_DRAW, 1);
			Toast toast = Toast.makeText(
					getApplicationContext(),
					R.string.draw, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (((mValueCPU <= Const.MAX_VALUE_CARD) && (mValuePlayer > Const.MAX_VALUE_CARD))
				|| (mValueCPU > mValuePlayer) && (mValueCPU <= Const.MAX_VALUE_CARD)) {
			coinWin = -mCoinBetPlayer;
			SoundManager.playSound(SoundManager.PLAYER_ROUND, 1);
			aniCPUWin();
		} else if (((mValueCPU > Const.MAX_VALUE_CARD) && (mValuePlayer <= Const.MAX_VALUE_CARD))
				|| (mValueCPU < mValuePlayer) && (mValuePlayer <= Const.MAX_VALUE_CARD)) {
			coinWin = mCoinBetPlayer;
			// A blackjack win pays one and a half times the bet with integer division. A bet of 25
			// wins 25 + 12 = 37.
			if (isBlackJack)
				coinWin += (mCoinBetPlayer / 2);

			SoundManager.playSound(SoundManager.PLAYER_WIN, 1);
			SoundManager.playSound(SoundManager.COIN_TO_TABLE, 1);
			aniPlayerWin();
		}

		// Whatever the player wins the CPU loses, so the two totals move by the same amount in
		// opposite directions.
		mCoinPlayer += coinWin;
		mCoinCPU -= coinWin;
		setDefaultCoin();

		isPlay = false;

		setTextCoinBet();
		mLnHitAndStand.setVisibility(View.GONE);
		mLnDeal.setVisibility(View.VISIBLE);
		Log.d(TAG, "finishGame end");
	}

	private void setTextCoinBet() {
		Log.d(TAG, "setTextCoinBet start");
		// The player label leaves out the coins now bet. With 500 coins and a bet of 25 it shows
		// 25$ and 475$.
		int coin = mCoinPlayer - mCoinBetPlayer;
		mTxCoinBet.setText(mCoinBetPlayer + "$");
		mTxCoinPlayer.setText(coin + "$");
		Log.d(TAG, "setTextCoinBet end");
	}

	private void setCoinBet(int numCoin) {
		Log.d(TAG, "setCoinBet start");
		if (!isPlay) {
			// A negative amount lowers the bet, and passing minus the bet clears it to 0 and
			// removes the chips. Passing 0, as setLayoutCoinBet does, only clamps the bet and
			// refreshes the text.
			mCoinBetPlayer += numCoin;
			if (numCoin < 0) {
				SoundManager.playSound(SoundManager.COIN_DROP, 1);
				removeCoinBet();
			}
			// Tapping the player's coin text passes the whole stack, which bets all-in. The
			// mCoinPlayer > 0 test matters: with 0 coins and numCoin 0, setLayoutCoinBet would
			// call back here and recurse without end.
			if (numCoin == mCoinPlayer && mCoinPlayer > 0) {
				mCoinBetPlayer = mCoinPlayer;
				SoundManager.playSound(SoundManager.PLAYER_BET, 1);
				removeCoinBet();
				setLayoutCoinBet();
			} else if (mCoinBetPlayer > mCoinPlayer) {
				mCoinBetPlayer = mCoinPlayer;
			} else if (numCoin > 0) {
				aniCoinBet(numCoin);
				SoundManager.playSound(SoundManager.PLAYER_BET, 1);
			}
			setTextCoinBet();
		}

		Log.d(TAG, "setCoinBet end");
	}

	private void setDefaultCoin() {
		Log.d(TAG, "setDefaultCoin start");
		// At zero or below the game-over dialog opens. The CPU is always refilled so it can keep
		// paying.
		if (mCoinPlayer <= 0) {
			gameOver();
		}

		if (mCoinCPU <= 0) {
			mCoinCPU = Const.DEFAULT_VALUE_COIN;
		}

		// Totals go back to 0 so the next round, which also clears the totals in dealCard, starts
		// from 0.
		mValuePlayer = 0;
		mValueCPU = 0;
		Log.d(TAG, "setDefaultCoin end");
	}

	private void gameOver() {
		Log.d(TAG, "gameOver start");
		if (mCoinPlayer <= 0) {
			createDialog(Const.ID_GAME_OVER).show();
		}
		Log.d(TAG, "gameOver end");
	}

	private Dialog createDialog(int id) {
		Log.d(TAG, "createDialog() start");
		final Dialog dialog = new Dialog(this);
		// The transparent background and no-title setup apply to both dialog kinds, and
		// requestWindowFeature must run before setContentView.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		switch (id) {
		case Const.ID_GAME_OVER:
			dialog.setContentView(R.layout.dialog_game_over_layout);

			TextView txTl = (TextView) dialog.findViewById(R.id.tx_game_over);
			txTl.setTypeface(font);

			Button btResume = (Button) dialog.findViewById(R.id.resume_game_bt);
			btResume.setTypeface(font);

			Button btExit = (Button) dialog.findViewById(R.id.exit_game_bt);
			btExit.setTypeface(font);

			btResume.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					restartGame();
					dialog.dismiss();
				}
			});

			btExit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Saves a stack of zero or less; initValue turns it back into the default on
					// the next launch.
					saveCoin();
					dialog.dismiss();
					finish();
				}
			});
			break;

		case Const.ID_EXIT_GAME:
			dialog.setContentView(R.layout.dialog_exit_game_layout);
			TextView txTitle = (TextView) dialog.findViewById(R.id.tx_exit_game);
			txTitle.setTypeface(font);
			Button yes = (Button) dialog.findViewById(R.id.yes_button);
			yes.setTypeface(font);
			Button no = (Button) dialog.findViewById(R.id.no_button);

			no.setTypeface(font);

			yes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Leaving mid-round forfeits the current bet to the CPU before saving.
					if (isPlay) {
						mCoinPlayer = mCoinPlayer - mCoinBetPlayer;
						mCoinCPU += mCoinBetPlayer;
					}
					saveCoin();
					dialog.dismiss();
					finish();
				}
			});

			no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			break;
		}
		Log.d(TAG, "createDialog() end");
		return dialog;
	}

	/************** LOAD SOUND ****************/
	private void loadSound() {
		Log.d(TAG, "loadSound start");

		SoundManager.getInstance();
		SoundManager.initSounds(this);
		SoundManager.loadSounds();

		Log.d(TAG, "loadSound end");
	}

	/************** PLAY SOUND ****************/
	private void playSoundClickButton() {
		Log.d(TAG, "playSoundClickButton start");

		SoundManager.playSound(SoundManager.BUTTON_CLICK, 1);

		Log.d(TAG, "playSoundClickButton end");
	}

	/************** SETTING SOUND ***************/
	private Dialog volumeSetting() {
		Log.d(TAG, "createDialog()");
		final SharedPreferences pref = getSharedPreferences(Const.SETTING_SOUND, MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();

		final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The seek bar ranges over the music stream's volume steps, and its start value is the
		// current volume.
		final int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volVal = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.seekbar);

		Button ok = (Button) dialog.findViewById(R.id.btn_dialog_seekbar_ok);
		Button cancel = (Button) dialog
				.findViewById(R.id.btn_dialog_seekbar_cancel);

		final TextView tv = (TextView) dialog.findViewById(R.id.brightness_level);
		SeekBar volControl = (SeekBar) dialog.findViewById(R.id.seek);

		volControl.setProgress(volVal);
		volumeTemp = volControl.getProgress();
		volControl.setMax(maxVolume);
		volControl
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// The level is only held here; OK applies it. The label shows a whole
						// percent, so 7 of 15 steps shows 46%.
						volumeTemp = progress;
						tv.setText(getResources().getString(
								R.string.volume_level)
								+ " " + progress * 100 / maxVolume + "%");
					}
				});

		tv.setText(getResources().getString(R.string.volume_level) + " "
				+ volControl.getProgress() * 100 / maxVolume + "%");

		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// OK saves the music switch, starts or stops the music to match, and sets the
				// volume with no flags, so no system volume UI is shown.
				editor.putBoolean(Const.BG_ON, onSoundBG);
				editor.commit();
				if (onSoundBG) {
					SoundManager.playBGInGame();
				} else {
					SoundManager.stopBGInGame();
				}
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volumeTemp, 0);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Cancel throws away the toggled switch by reloading the saved value.
				onSoundBG = pref.getBoolean(Const.BG_ON, true);
				dialog.dismiss();
			}
		});

		CheckBox onOffMusic = (CheckBox) dialog
				.findViewById(R.id.on_off_sound_bg);
		onSoundBG = pref.getBoolean(Const.BG_ON, true);
		onOffMusic.setChecked(onSoundBG);
		onOffMusic
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton v,
							boolean isChecked) {
						Log.d(TAG, "onCheckedChanged start");
						// Flips the pending value rather than reading isChecked; the two stay in
						// step because both start from the same saved value.
						onSoundBG = !onSoundBG;
						Log.d(TAG, "onCheckedChanged end");
					}
				});
		return dialog;
	}

	/************** Ani ****************/
	private void aniCoinBet(int coin) {
		Log.d(TAG, "aniCoinBet start");
		float fromX = 5f;
		float fromY = 0;
		// Adds a random offset of 0 to half a coin width minus 1 on each axis, so stacked chips do
		// not cover each other exactly. nextInt needs a positive bound, so the coin width must be
		// at least 2.
		int rd = random.nextInt(mWButtonCoin / 2);
		float toX = mBetX + rd;
		rd = random.nextInt(mWButtonCoin / 2);
		float toY = mBetY + rd;

		// The chip flies from the matching player stack. An amount other than the three coin
		// values starts a 5-coin chip at (5, 0).
		int idCoin = Define.ID_COIN_5;
		switch (coin) {
		case Const.COIN_5:
			idCoin = Define.ID_COIN_5;
			fromX = mCoin5.getX();
			fromY = mCoin5.getY();
			break;

		case Const.COIN_25:
			idCoin = Define.ID_COIN_25;
			fromX = mCoin25.getX();
			fromY = mCoin25.getY();
			break;

		case Const.COIN_100:
			idCoin = Define.ID_COIN_100;
			fromX = mCoin100.getX();
			fromY = mCoin100.getY();
			break;
		}

		Icon coinView = new Icon(this, fromX, fromY, idCoin);
		mListCoin.add(coinView);
		layoutMain.addView(coinView);
		coinView.moveCoinByAnimation(fromX, fromY, toX, toY);
		Log.d(TAG, "aniCoinBet end");
	}

	private void aniPlayerWin() {
		Log.d(TAG, "aniPlayerWin start");
		Toast toast = Toast.makeText(
				getApplicationContext(),
				R.string.player_win, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		// For each chip on the table, the CPU stack of the same kind is animated toward the
		// player's stack. The table chips stay in mListCoin as the next round's bet.
		for (Icon coin : mListCoin) {
			switch (coin.getType()) {
			case Define.ID_COIN_5:
				mCoin5CPU.moveCoinByAnimation(mCoin5CPU.getX(),
						mCoin5CPU.getY(), mCoin5.getX(), mCoin5.getY());
				break;

			case Define.ID_COIN_25:
				mCoin25CPU.moveCoinByAnimation(mCoin25CPU.getX(),
						mCoin25CPU.getY(), mCoin25.getX(), mCoin25.getY());
				break;

			case Define.ID_COIN_100:
				mCoin100CPU.moveCoinByAnimation(mCoin100CPU.getX(),
						mCoin100CPU.getY(), mCoin100.getX(), mCoin100.getY());
				break;
			}
		}
		Log.d(TAG, "aniPlayerWin end");
	}

	private void aniCPUWin() {
		Log.d(TAG, "aniCPUWin start");
		Toast toast = Toast.makeText(
				getApplicationContext(),
				R.string.cpu_win, Toast.LENGTH_LONG);

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		for (Icon coin : mListCoin) {
			switch (coin.getType()) {
			case Define.ID_COIN_5:
				coin.moveCoinByAnimation(coin.getX(), coin.getY(),
						mCoin5CPU.getX(), mCoin5CPU.getY());
				break;

			case Define.ID_COIN_25:
				coin.moveCoinByAnimation(coin.getX(), coin.getY(),
						mCoin25CPU.getX(), mCoin25CPU.getY());
				break;

			case Define.ID_COIN_100:
				coin.moveCoinByAnimation(coin.getX(), coin.getY(),
						mCoin100CPU.getX(), mCoin100CPU.getY());
				break;
			}
		}
		// Cleared after the chips fly to the CPU, so setLayoutCoinBet below lays out fresh chips.
		mListCoin.clear();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Back to main thread
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs 1 s later, after finishGame has cleared isPlay, so setCoinBet(0)
						// can clamp the bet to the smaller stack before the chips are drawn.
						setLayoutCoinBet();
					}

				});
			}
		};
		new Thread(runnable).start();

		Log.d(TAG, "aniCPUWin end");
	}

	private void layoutCoinBet() {
		Log.d(TAG, "layoutCoinBet start");
		for (Icon coin : mListCoin) {
			layoutMain.addView(coin);
			// A move from a chip's own position to itself places the re-added view without visible
			// motion.
			coin.moveCoinByAnimation(coin.getX(), coin.getY(), coin.getX(),
					coin.getY());
		}
		Log.d(TAG, "layoutCoinBet end");
	}

	private void setLayoutCoinBet() {
		Log.d(TAG, "setLayoutCoinBet start");
		// Clamps the bet to the stack first, then draws chips only if none are on the table.
		setCoinBet(0);
		if(mListCoin.size() == 0){
			int valCoinBet = mCoinBetPlayer;
			int type, numType;
	
			// Splits the bet greedily into coin values. If they are 100, 25 and 5, a bet of 135
			// gives one 100, one 25 and two 5s, and any rest below COIN_5 is not drawn.
			while (valCoinBet > 0) {
				if (valCoinBet >= Const.COIN_100)
					type = Const.COIN_100;
				else if (valCoinBet >= Const.COIN_25)
					type = Const.COIN_25;
				else if (valCoinBet >= Const.COIN_5)
					type = Const.COIN_5;
				else
					break;
					
				numType = valCoinBet / type;
				valCoinBet -= (numType * type);
				for (int i = 0; i < numType; i++) {
					aniCoinBet(type);
				}
			}
		}

		Log.d(TAG, "setLayoutCoinBet end");
	}

	private void removeCoinBet() {
		Log.d(TAG, "removeCoinBet start");
		// Rebuilds the whole table without chips. It is reached only from setCoinBet, which runs
		// only while no round is in progress.
		layoutMain.removeAllViews();
		mListCoin.clear();
		initResource();
		Log.d(TAG, "removeCoinBet end");
	}

	private void restartGame() {
		Log.d(TAG, "restartGame start");
		// Saves before resetting, so the stored stack is the depleted one. The player is then
		// restored to the default with one 25-coin bet chip, and the CPU count is left as it is.
		saveCoin();
		mCoinPlayer = Const.DEFAULT_VALUE_COIN;
		mCoinBetPlayer = Const.COIN_25;
		aniCoinBet(mCoinBetPlayer);
		setTextCoinBet();

		Log.d(TAG, "restartGame end");
	}
}
