package com.selravan.kids;

import static com.selravan.kids.StartSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import standin.backend.Backend;

/**
 * The start command (README): the stand-in backend, the server setting, then the launcher activity
 * as a new user's phone starts it, run to the first screen a new user sees; a PNG of each screen
 * shown goes to target/screens/. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = startBackend();
        try {
            Activity splash = launch(launcherIntent());
            shot(splash, "1-splash");
            Activity guide = launch(awaitNext(splash, 5000));
            ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                shot(guide, "2-guide-" + (page + 1));
            }
            ((CheckBox) guide.findViewById(R.id.agreement_cb)).setChecked(true);
            guide.findViewById(R.id.guide_over_btn).performClick();
            Activity chooseLogin = launch(awaitNext(guide, 5000));
            shot(chooseLogin, "3-choose-login");
            assertEquals("com.selravan.kids.activities.ChooseLoginActivity_", chooseLogin.getClass().getName());
        } finally {
            backend.stop();
        }
    }
}
