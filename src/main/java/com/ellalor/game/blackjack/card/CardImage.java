/*
 * Loads and caches, in static fields, the bitmaps the card views draw from: one card back, 52 card
 * faces, and three coin images. Each group is loaded only while its field is null, so later calls
 * reuse what is already loaded. Face resources are looked up by name, built from a suit letter and
 * a rank number, or j, q or k for ranks 11 to 13. The back and the faces are scaled to
 * CardWidthFix by CardHeightFix. Coins keep their decoded size.
 */
package com.ellalor.game.blackjack.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ellalor.game.black_jack.R;

public class CardImage {
	private final static String TAG = "CardImage";
	public static Bitmap CloseCard;
	// Array contain 52 cards, indexed by [value][suit].
	public static Bitmap[][] CardList;
	// Coin images in order: 5, 25, 100
	public static Bitmap[] mCoin ;

	static public void loadImage(Context mContext) {
		Log.d(TAG, "loadImage() start");
		String fileName = "";
		if (CloseCard == null) {
			if (CloseCard != null) {
				CloseCard.recycle();
				CloseCard = null;
			}
			Bitmap bitmapOrg = BitmapFactory.decodeResource(mContext
					.getResources(), R.drawable.b1fv);
			CloseCard = Bitmap.createScaledBitmap(bitmapOrg,
					Define.CardWidthFix, Define.CardHeightFix, true);
			bitmapOrg.recycle();
		}
		if (CardList == null) {
			// One extra row and column let callers index directly by rank 1 to 13 and suit 1 to 4.
			CardList = new Bitmap[Define.numOfEachSuit + 1][Define.numOfSuit + 1];
			for (int i = 1; i <= Define.numOfEachSuit; i++) {
				for (int j = 1; j <= Define.numOfSuit; j++) {
					// Rank 12 of clubs gives "cq", and rank 1 of spades gives "s1".
					switch (j) {
					case Define.spade:
						switch (i) {
						case 11:
							fileName = "sj";
							break;
						case 12:
							fileName = "sq";
							break;
						case 13:
							fileName = "sk";
							break;
						default:
							fileName = "s" + i;
						}
						break;
					case Define.club:
						switch (i) {
						case 11:
							fileName = "cj";
							break;
						case 12:
							fileName = "cq";
							break;
						case 13:
							fileName = "ck";
							break;
						default:
							fileName = "c" + i;
						}
						break;
					case Define.diamond:
						switch (i) {
						case 11:
							fileName = "dj";
							break;
						case 12:
							fileName = "dq";
							break;
						case 13:
							fileName = "dk";
							break;
						default:
							fileName = "d" + i;
						}
						break;
					case Define.heart:
						switch (i) {
						case 11:
							fileName = "hj";
							break;
						case 12:
							fileName = "hq";
							break;
						case 13:
							fileName = "hk";
							break;
						default:
							fileName = "h" + i;
						}
						break;
					}
					Log.d(TAG, "fileName: " + fileName);
					if (CardList[i][j] != null) {
						CardList[i][j].recycle();
						CardList[i][j] = null;
					}
					// getIdentifier resolves the built name to a drawable id in this package.
					Bitmap bitmapOrg = BitmapFactory.decodeResource(mContext
							.getResources(), mContext.getResources()
							.getIdentifier(fileName,
									"drawable",
									mContext.getPackageName()));
					CardList[i][j] = Bitmap.createScaledBitmap(bitmapOrg,
							Define.CardWidthFix, Define.CardHeightFix, true);
					bitmapOrg.recycle();
				}
			}
		}
		if(mCoin == null){
			// Order matches Define.ID_COIN_5, ID_COIN_25 and ID_COIN_100, which are 0, 1 and 2.
			int[] id = {R.drawable.m5,
						R.drawable.m25,
						R.drawable.m100
						};
			mCoin = new Bitmap[id.length];
			for(int i=0;i<id.length;i++){
				mCoin[i] = BitmapFactory.decodeResource(mContext.getResources(), id[i]);
			}
		}
		
		Log.d(TAG, "loadImage() end");
	}

}
