/*
 * Builds a vertical panel from two inflated layouts: a name, icon and address section, and a
 * silence-time section that starts hidden. setFencingData fills in the name and picks the icon
 * from fencingcode. Codes 1 and 2 lock the name and hide its edit label; any other code makes it
 * editable. nameClicks emits the name TextView only while the panel is editable. getSilenceTime
 * copies the four time fields into silenceTimes.
 */
package com.selravan.kids.view.fencing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravan.kids.network.socket.response.FencingListResult;
import com.selravan.kids.xsl.R;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class FencingPanelView extends LinearLayout {
    TextView nameText;
    TextView addressText;
    ImageView iconView;
    View silencePanel;
    TextView morningBeginText;
    TextView morningEndText;
    TextView noonBeginText;
    TextView noonEndText;
    /**
     * getSilenceTime writes indexes 0 to 3 of this array, so once set it needs a length of at
     * least four; while it is null that method returns null.
     */
    String[] silenceTimes;
    private Context context;
    /**
     * setFencingData sets this, and nameClicks' filter reads it again on every click rather than
     * once at subscription.
     */
    boolean editable;

    public FencingPanelView(Context context) {
        this(context, null);
    }

    public FencingPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FencingPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        View page1 = View.inflate(context, R.layout.fencing_panel_part1, null);
        nameText = (TextView) page1.findViewById(R.id.fencing_name_tv);
        iconView = (ImageView) page1.findViewById(R.id.fencing_icon_iv);
        addressText = (TextView) page1.findViewById(R.id.fencing_address_tv);

        silencePanel = View.inflate(context, R.layout.fencing_panel_part2, null);
        silencePanel.setVisibility(View.GONE);
        morningBeginText = (TextView) silencePanel.findViewById(R.id.silence_tv1);
        morningBeginText.setTag(context.getString(R.string.morning_begin_time));
        morningEndText = (TextView) silencePanel.findViewById(R.id.silence_tv2);
        morningEndText.setTag(context.getString(R.string.morning_end_time));
        noonBeginText = (TextView) silencePanel.findViewById(R.id.silence_tv3);
        noonBeginText.setTag(context.getString(R.string.noon_begin_time));
        noonEndText = (TextView) silencePanel.findViewById(R.id.silence_tv4);
        noonEndText.setTag(context.getString(R.string.noon_end_time));
        // page1 is added before silencePanel, so with SHOW_DIVIDER_MIDDLE any divider falls
        // between the two sections and not at the ends.
        addView(page1);
        addView(silencePanel);
    }

    public rx.Observable<TextView> nameClicks() {
        // A click passes only if editable is true at that moment. throttleFirst then keeps the
        // first click in each 500 ms window, so taps at 0, 200 and 600 ms emit at 0 and 600. Each
        // emission is nameText itself.
        return RxView.clicks(nameText).filter(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                return editable;
            }
        }).throttleFirst(500, TimeUnit.MILLISECONDS).map(new Func1<Void, TextView>() {
            @Override
            public TextView call(Void aVoid) {
                return nameText;
            }
        });
    }

    public void setFencingData(FencingListResult.Data fencingData) {
        nameText.setText(fencingData.fencingname);
        // Codes 2 and 1 each get a fixed icon, clear editable and hide fencing_name_edit_tv, which
        // is looked up among this panel's children; every branch hides the silence panel.
        if (fencingData.fencingcode == 2) {
            iconView.setBackgroundResource(R.drawable.fencing_default_home);
            setSilencePanelVisible(false);
            editable = false;
            findViewById(R.id.fencing_name_edit_tv).setVisibility(View.INVISIBLE);
        } else if (fencingData.fencingcode == 1) {
            iconView.setBackgroundResource(R.drawable.fencing_default_school);
            setSilencePanelVisible(false);
            editable = false;
            findViewById(R.id.fencing_name_edit_tv).setVisibility(View.INVISIBLE);
        } else {
            iconView.setBackgroundResource(R.drawable.safezoom_icon);
            setSilencePanelVisible(false);
            editable = true;
        }
    }

    public void setSilencePanelVisible(boolean visible) {
        silencePanel.setVisibility(visible ? VISIBLE : GONE);
    }

    public String getFencingName() {
        return nameText.getText().toString();
    }

    /**
     * The same array instance is overwritten and returned on each call, so an array kept from an
     * earlier call changes too.
     */
    public String[] getSilenceTime() {
        if (silenceTimes != null) {
            // The fixed order is morning begin, morning end, noon begin, noon end.
            silenceTimes[0] = morningBeginText.getText().toString();
            silenceTimes[1] = morningEndText.getText().toString();
            silenceTimes[2] = noonBeginText.getText().toString();
            silenceTimes[3] = noonEndText.getText().toString();
            return silenceTimes;
        }
        return null;
    }

    public void setAddress(String address) {
        addressText.setText(address);
    }

}
