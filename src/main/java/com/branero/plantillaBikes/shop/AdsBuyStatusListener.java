/*
 * Receives ShopManager's ad decisions, which may repeat the same call.
 */
package com.branero.plantillaBikes.shop;

public interface AdsBuyStatusListener {

	public void hideAd();
	public void showAd();
}
