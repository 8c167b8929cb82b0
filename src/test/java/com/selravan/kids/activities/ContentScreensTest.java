/*
 * Tests four content screens against the fake watch backend from ScreenTestSupport, building each
 * generated activity and awaiting its asynchronous loads before reading its fields. The
 * official-account screen takes its QR image address from the channel config, and the star-sign
 * screen takes its sign from the cached birthday. For AR cards, the shop loads the products, and
 * one product is passed as an intent extra to the card screen. There, download sends a command to
 * the watch directly for a free card, but for a paid card only after a payment yields an order id.
 * The weather screen reads its place from the terminal's settings cache and reloads when refresh
 * is pressed.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.network.socket.response.OscardProductsResult;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.billing.Payments;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest extends ScreenTestSupport {

    @Test
    public void theOfficialAccountQrComesFromTheChannelConfig() throws Exception {
        final WxGghActivity screen = Robolectric.buildActivity(WXGGDisplayActivity_.class).setup().get();
        // The QR address is filled in asynchronously; the "j=twocode" suffix shows it comes from
        // the channel config.
        assertTrue(await(() -> screen.qrUri != null));
        assertTrue(screen.qrUri.toString().endsWith("j=twocode"));
    }

    @Test
    public void theStarSignFollowsTheWatchsBirthday() throws Exception {
        // A birthday of 3-25 falls in the 3-21 to 4-19 range, so the sign is Aries.
        ConstellationActivity screen = Robolectric.buildActivity(ConstellationActivity_.class, withTerminal(ConstellationActivity_.class))
                .setup().get();
        // 2016-3-25 in the cached profile
        assertEquals("白羊座", screen.constellationName.getText().toString());
        assertEquals("3月21日-4月19日", screen.durationText.getText().toString());
        assertEquals("9、18、27、36", screen.luckNumText.getText().toString());
    }

    @Test
    public void theArCardsAreListedAndAFreeOneIsSentToTheWatchAndAPaidOneOnlyOncePaid() throws Exception {
        final OscardActivity shop = Robolectric.buildActivity(OscardActivity_.class, withTerminal(OscardActivity_.class)).setup().get();
        // The fixture holds two products, both shown under a single tab.
        assertTrue(await(() -> shop.productAdapter.getItemCount() == 2));
        assertEquals(1, shop.tabLayout.getTabCount());

        // Product 0 is the free one and product 1 the paid one.
        OscardProductsResult.Product free = shop.currentData.productpay.get(0);
        OscardShowActivity card = Robolectric.buildActivity(OscardShowActivity_.class,
                withTerminal(OscardShowActivity_.class).putExtra("product", free)).setup().get();
        assertEquals("免费", card.stateView.getText().toString());
        assertTrue(await(() -> card.adapter.getItemCount() == 2));
        card.findViewById(R.id.download_btn).performClick();
        // A free card needs no payment, so download sends exactly one command, which carries the
        // product's id "p1".
        assertTrue(await(() -> watch.commands.size() == 1));
        assertEquals("p1", watch.commands.get(0).get("productpayid").getAsString());

        OscardProductsResult.Product paid = shop.currentData.productpay.get(1);
        final OscardShowActivity paidCard = Robolectric.buildActivity(OscardShowActivity_.class,
                withTerminal(OscardShowActivity_.class).putExtra("product", paid)).setup().get();
        paidCard.findViewById(R.id.download_btn).performClick();
        // For a paid card, download first opens the pay-type dialog.
        Dialog payType = ShadowDialog.getLatestDialog();
        assertNotNull(payType);
        payType.findViewById(R.id.pay_alipay_btn).performClick();
        // With no payment queued, choosing Alipay only re-enables the button: payment is still
        // needed, the price shows, and no command is sent.
        assertTrue(await(() -> paidCard.downloadButton.isEnabled()));
        assertTrue(paidCard.needsPayment);
        assertEquals("1.00￥", paidCard.stateView.getText().toString());
        assertEquals(1, watch.commands.size());

        // the payment service reports the order paid to the backend, which sends the card for it
        Payments.payNext("o-77");
        // The second pay attempt uses the queued order "o-77", which clears needsPayment; only the
        // third download click sends the card.
        paidCard.findViewById(R.id.download_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_alipay_btn).performClick();
        assertTrue(await(() -> !paidCard.needsPayment));
        paidCard.findViewById(R.id.download_btn).performClick();
        assertTrue(await(() -> watch.commands.size() == 2));
        assertEquals("o-77", watch.commands.get(1).get("orderid").getAsString());
        // the list then shows it bought, under that order
        final OscardActivity again = Robolectric.buildActivity(OscardActivity_.class, withTerminal(OscardActivity_.class)).setup().get();
        assertTrue(await(() -> again.productAdapter.getItemCount() == 2));
        assertEquals("o-77", again.currentData.productpay.get(1).orderid);
    }

    @Test
    public void theWeatherForTheWatchsPlaceShowsTodayAndFourDaysAndRefreshes() throws Exception {
        // the place that the home screen's weather tile found for the watch
        new TerminalSettingsCache(terminal.terminalid).setRegion("深圳");
        final WeatherActivity screen = Robolectric.buildActivity(WeatherActivity_.class, withTerminal(WeatherActivity_.class)).setup().get();

        assertTrue(await(() -> screen.temperatureTv.getText().length() > 0));
        // The region in the cache is left unchanged after loading.
        assertEquals("深圳", new TerminalSettingsCache(terminal.terminalid).getRegion());
        assertEquals("深圳", screen.addressTv.getText().toString());
        assertEquals(screen.getString(R.string.today), screen.todayTv.getText().toString());
        // The fourth forecast day's label holds a month character, so it shows a date rather than
        // a weekday name.
        assertTrue(screen.fFourTv.getText().toString().contains("月"));
        assertTrue(screen.fFourWeatherTv.getText().length() > 0);

        // Clearing the temperature first means the text can only reappear through the reload that
        // refresh triggers.
        screen.temperatureTv.setText("");
        screen.findViewById(R.id.title_bar_right_iv).performClick();
        assertTrue(await(() -> screen.temperatureTv.getText().length() > 0));
    }
}
