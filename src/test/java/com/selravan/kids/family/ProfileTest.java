/*
 * Exercises UserInfoActivity_ against FamilyTestSupport's backend state. One test edits the name,
 * picks, crops and saves an avatar, then reopens the screen to see the backend's values; the other
 * changes the phone in a third-party-login session. Gallery and crop results are fed back through
 * Robolectric's ShadowActivity, so neither activity really runs. Native graphics mode gives real
 * bitmap encoding, which lets the stored avatar be checked for a PNG header.
 */
package com.selravan.kids.family;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;
import com.selravan.kids.activities.CropImageActivity_;
import com.selravan.kids.activities.UserInfoActivity_;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.xsl.R;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The user's own profile as app settings opens it (extra "terminal"), loaded with the HTTP getuserinfo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends FamilyTestSupport {

    /**
     * Returns once loading is hidden and the name view shows the expected name, so the caller
     * knows the backend's user info has been applied.
     */
    private UserInfoActivity_ open(final String name) throws Exception {
        final UserInfoActivity_ screen = Robolectric.buildActivity(UserInfoActivity_.class, withTerminal(UserInfoActivity_.class)).setup().get();
        await(() -> !screen.isLoadingShowing() && name.equals(((TextView) screen.findViewById(R.id.user_name_tv)).getText().toString()));
        return screen;
    }

    @Test
    public void nameAndAvatarChangedAreThereAfterARestart() throws Exception {
        // Set on backend state before the screen opens, so the screen must load the name from the
        // server.
        user.name = "Tom";
        final UserInfoActivity_ screen = open("Tom");

        screen.findViewById(R.id.user_name_rl).performClick();
        Dialog edit = latestDialog();
        ((EditText) edit.findViewById(R.id.myEdit)).setText("Jerry");
        tap(edit.findViewById(R.id.sureBtn));

        screen.findViewById(R.id.user_header_rl).performClick();
        // Choosing pick-photo starts an ACTION_PICK activity for result, which the shadow records
        // without running it.
        latestDialog().findViewById(R.id.pick_photo_btn).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery result points at image 7 of the internal media store, after which the screen
        // starts CropImageActivity_.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity_.class.getName(), crop.getComponent().getClassName());
        // A 160 by 160 red bitmap is returned under the data extra as the crop's output.
        Bitmap cropped = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // Name and picture are checked in backend state only after the title bar's left button has
        // finished the screen.
        screen.findViewById(R.id.title_bar_left_iv).performClick();
        await(screen::isFinishing);
        assertEquals("Jerry", user.name);
        assertNotNull(user.pictureid);
        byte[] png = backend.state().files.get(user.pictureid);
        // The stored file must begin with the PNG signature bytes 0x89 P N G.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));

        // A fresh screen must show Jerry, read back from the backend.
        open("Jerry");
    }

    @Test
    public void aWeChatUserWithoutCachedLoginInfoChangesThePhone() throws Exception {
        // Marks the session as a third-party login with an avatar URL and no cached login info,
        // the case this test covers.
        AppConfigCache session = new AppConfigCache();
        session.setThirdPartyLogin(true);
        session.setOauthAvatarUrl("http://wx.example/head.png");
        final UserInfoActivity_ screen = Robolectric.buildActivity(UserInfoActivity_.class, withTerminal(UserInfoActivity_.class)).setup().get();
        await(() -> !screen.isLoadingShowing());
        screen.findViewById(R.id.phone_number_rl).performClick();
        Dialog edit = latestDialog();
        ((EditText) edit.findViewById(R.id.myEdit2)).setText("13911112222");
        tap(edit.findViewById(R.id.sureBtn));
        await(() -> "13911112222".equals(user.phonea));
    }
}
