package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import com.selravan.kids.network.socket.response.OscardProductsResult;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest extends ScreenTestSupport {

    @Test
    public void theOfficialAccountQrComesFromTheChannelConfig() throws Exception {
        final WxGghActivity screen = Robolectric.buildActivity(WXGGDisplayActivity_.class).setup().get();
        assertTrue(await(() -> screen.qrUri != null));
        assertTrue(screen.qrUri.toString().endsWith("j=twocode"));
    }

    @Test
    public void theStarSignFollowsTheWatchsBirthday() throws Exception {
        ConstellationActivity screen = Robolectric.buildActivity(ConstellationActivity_.class, withTerminal(ConstellationActivity_.class))
                .setup().get();
        // 2016-3-25 in the cached profile
        assertEquals("白羊座", screen.constellationName.getText().toString());
        assertEquals("3月21日-4月19日", screen.durationText.getText().toString());
        assertEquals("9、18、27、36", screen.luckNumText.getText().toString());
    }

    @Test
    public void theArCardsAreListedAndAFreeOneIsSentToTheWatchButAPaidOneIsRefused() throws Exception {
        final OscardActivity shop = Robolectric.buildActivity(OscardActivity_.class, withTerminal(OscardActivity_.class)).setup().get();
        assertTrue(await(() -> shop.productAdapter.getItemCount() == 2));
        assertEquals(1, shop.tabLayout.getTabCount());

        OscardProductsResult.Product free = shop.currentData.productpay.get(0);
        OscardShowActivity card = Robolectric.buildActivity(OscardShowActivity_.class,
                withTerminal(OscardShowActivity_.class).putExtra("product", free)).setup().get();
        assertEquals("免费", card.stateView.getText().toString());
        assertTrue(await(() -> card.adapter.getItemCount() == 2));
        card.findViewById(R.id.download_btn).performClick();
        assertTrue(await(() -> watch.commands.size() == 1));
        assertEquals("p1", watch.commands.get(0).get("productpayid").getAsString());

        OscardProductsResult.Product paid = shop.currentData.productpay.get(1);
        final OscardShowActivity paidCard = Robolectric.buildActivity(OscardShowActivity_.class,
                withTerminal(OscardShowActivity_.class).putExtra("product", paid)).setup().get();
        paidCard.findViewById(R.id.download_btn).performClick();
        Dialog payType = ShadowDialog.getLatestDialog();
        assertNotNull(payType);
        payType.findViewById(R.id.pay_alipay_btn).performClick();
        assertTrue(await(() -> paidCard.downloadButton.isEnabled()));
        assertTrue(paidCard.needsPayment);
        assertEquals("1.00￥", paidCard.stateView.getText().toString());
        assertEquals(1, watch.commands.size());
    }
}
