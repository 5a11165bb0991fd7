/*
 * Stand-in for the app store's billing service (a billing service is not rebuilt), the one behind
 * the intent com.android.vending.billing.InAppBillingService.BIND. It answers unpaid: getPurchases
 * reports no purchase, and its purchase screen answers every request as not paid. Only code among
 * the tests may set the package-private field paid; then a purchase completes, and the store
 * remembers it in its own preferences.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class StoreBillingService extends Service {

	static boolean paid = false;

	@Override
	public IBinder onBind(Intent intent) {
		return new IInAppBillingService.Stub() {
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				Intent buy = new Intent(StoreBillingService.this, PurchaseActivity.class)
						.putExtra("sku", sku).putExtra("developerPayload", developerPayload);
				Bundle result = new Bundle();
				result.putInt("RESPONSE_CODE", 0);
				result.putParcelable("BUY_INTENT", PendingIntent.getActivity(StoreBillingService.this, 0, buy,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
				return result;
			}

			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				Bundle result = new Bundle();
				result.putInt("RESPONSE_CODE", 0);
				result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned(StoreBillingService.this)));
				return result;
			}
		};
	}

	private static Set<String> owned(Context context) {
		return context.getSharedPreferences("store", 0).getStringSet("owned", new HashSet<String>());
	}

	/** The store's purchase screen: answers at once, as not paid unless a test set paid. */
	public static class PurchaseActivity extends Activity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			String sku = getIntent().getStringExtra("sku");
			if (paid) {
				Set<String> owned = new HashSet<String>(owned(this));
				owned.add(sku);
				getSharedPreferences("store", 0).edit().putStringSet("owned", owned).commit();
				String purchase = "{\"productId\":" + JSONObject.quote(sku) + ",\"developerPayload\":"
						+ JSONObject.quote(getIntent().getStringExtra("developerPayload")) + ",\"purchaseState\":0}";
				setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase));
			} else {
				setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
			}
			finish();
		}
	}
}
