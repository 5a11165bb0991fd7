/*
 * Drives MapActivity against a fake store billing service to check ads and purchases. It covers
 * the banner and purchase dialog while unpaid, a paid purchase on this start and the next one, the
 * counter that brings the purchase dialog back, and the banner when the store never binds. The
 * MapProcess rule prepares the app process for each test. tearDown clears StoreBillingService's
 * static paid flag, which decides the purchase screen's outcome and would otherwise carry into
 * later tests.
 */
package com.branero.plantillaBikes.shop;

import static com.branero.plantillaBikes.MapTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.vending.billing.StoreBillingService;
import com.branero.plantillaBikes.MapActivity;
import com.branero.plantillaBikes.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShopManagerTest {

    @Rule
    public MapProcess process = new MapProcess();

    @After
    public void tearDown() throws Exception {
        setStatic(StoreBillingService.class, "paid", false);
    }

    private static boolean bannerShown(MapActivity map) {
        return map.findViewById(R.id.bannerLayout).getVisibility() == View.VISIBLE;
    }

    private static long purchaseDialogs() {
        // Counts every DialogoAlertaInicial shown so far in the test, which is how purchase
        // dialogs are told apart from other dialogs.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogoAlertaInicial).count();
    }

    /** Buys through the menu; the store's purchase screen answers and its result comes back. */
    private static void buy(MapActivity map) {
        // The menu item issues an IntentSender. Sending it starts the store's PurchaseActivity,
        // whose result code and intent are fed back to the map as an activity result. idle then
        // runs the queued work so the map's views reflect the outcome.
        shadowOf(map).clickMenuItem(R.id.menu_comprar);
        shadowOf(map).getLastIntentSenderRequest().send();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity purchase = Robolectric.buildActivity(StoreBillingService.PurchaseActivity.class, store).setup().get();
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent,
                shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
        idle();
    }

    @Test
    public void bannerShowsWhileUnpaidAndAPurchaseAttemptLeavesIt() throws Exception {
        connectStore();
        MapActivity map = startMap().get();
        assertTrue(bannerShown(map));
        assertEquals(1, purchaseDialogs());
        buy(map);
        // With paid false, the purchase does not go through, so the banner and the buy item both
        // remain.
        assertTrue(bannerShown(map));
        assertNotNull(shadowOf(map).getOptionsMenu().findItem(R.id.menu_comprar));
    }

    @Test
    public void aPurchaseSetToPaidHidesTheAdsAndTheBuyItemAndTheNextStartKnowsIt() throws Exception {
        // paid is set before the purchase so the store's purchase screen reports success.
        setStatic(StoreBillingService.class, "paid", true);
        connectStore();
        ActivityController<MapActivity> controller = startMap();
        buy(controller.get());
        assertFalse(bannerShown(controller.get()));
        assertNull(shadowOf(controller.get()).getOptionsMenu().findItem(R.id.menu_comprar));

        controller.destroy();
        // newProcess before the next start makes it a fresh launch, so hasAds being false shows
        // the purchase was kept beyond memory.
        newProcess();
        MapActivity map = startMap().get();
        assertFalse(bannerShown(map));
        assertFalse(ShopManager.hasAds());
    }

    @Test
    public void purchaseDialogComesBackEveryTwelveOpenings() throws Exception {
        connectStore();
        // With 1 stored, the first opening shows no dialog. The next opening shows it and resets
        // the counter to N_APERTURAS_PARA_DIALOGO - 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("estado", 0).edit().putInt(MapActivity.MOSTRAR_DIALOGO_COMPRA, 1).commit();
        startMap().destroy();
        assertEquals(0, purchaseDialogs());
        newProcess();
        startMap();
        assertEquals(1, purchaseDialogs());
        assertEquals(MapActivity.N_APERTURAS_PARA_DIALOGO - 1,
                RuntimeEnvironment.getApplication().getSharedPreferences("estado", 0).getInt(MapActivity.MOSTRAR_DIALOGO_COMPRA, 0));
    }

    @Test
    public void aStoreThatNeverConnectsStillGetsTheBannerShown() throws Exception {
        // Making the billing bind action unbindable means the store service never connects.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        MapActivity map = startMap().get();
        assertFalse(bannerShown(map));
        // The banner is held back at start and appears within 10 seconds of main-looper time, so
        // ads still show when the store never answers.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(bannerShown(map));
    }
}
