/*
 * Subclasses the mediba ad listener with four empty callbacks, so initial and refreshed ad
 * results, whether received or failed, trigger no action.
 */
package com.ellalor.game.blackjack;

import mediba.ad.sdk.android.openx.MasAdListener;

/**
 * マディバ広告のリスナークラス
 */
public class AdMedibaListener extends MasAdListener
{
	@Override
	public void onFailedToReceiveAd()
	{
	}

	@Override
	public void onReceiveAd()
	{
	}

	@Override
	public void onFailedToReceiveRefreshedAd()
	{
	}

	@Override
	public void onReceiveRefreshedAd()
	{
	}

}
