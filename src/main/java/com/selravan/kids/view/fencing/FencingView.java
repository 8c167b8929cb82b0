/*
 * Draws a fence as a circle or a rectangle and sizes itself in pixels as meters times meterPx.
 * Sizes are clamped to 200–2000 meters. setDiameter and setSize always store the value, but they
 * resize the view and update the labels only when circle matches their shape. The red size labels
 * and the edit hint are created by the first setIsCircle call, or by setDiameter or setSize when
 * the shape matches. showLabels and hideLabels need them to exist. resizeByDeltaX and
 * resizeByDeltaY turn drag pixels into meters, and setEditMode swaps in the selected background.
 */
package com.selravan.kids.view.fencing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DensityUtil;

import com.selravan.kids.xsl.R;

public class FencingView extends RelativeLayout {

    /**
     * Pixels per meter: at 0.3, a 1000 m diameter is drawn 300 px wide.
     */
    float meterPx = 0.3f;
    boolean circle;
    /**
     * Makes initLabels run only once, so the four labels are never added twice.
     */
    boolean initialized;
    int diameter;
    int widthMeters;
    int heightMeters;
    private TextView widthLabel;
    private TextView heightLabel;
    private TextView diameterLabel;
    private TextView editHint;
    private Context context;

    public FencingView(Context context) {
        super(context);
        this.context = context;
    }

    public FencingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FencingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void initLabels() {
        // Lets the labels draw outside this view's bounds.
        setClipChildren(false);

        widthLabel = createLabel();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(widthLabel, params);

        heightLabel = createLabel();
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only centered vertically, so this label sits at the left edge.
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(heightLabel, params2);

        diameterLabel = createLabel();
        LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(diameterLabel, params3);

        editHint = createLabel();
        editHint.setTextSize(16);
        editHint.setText(context.getString(R.string.fence_press_edit));
        editHint.setTextColor(Color.rgb(0, 26, 253));
        editHint.setSingleLine(true);
        LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The hint sits at the top, centered, 16 dp down.
        params4.topMargin = DensityUtil.dpToPx(getContext(), 16.0F);
        addView(editHint, params4);
    }


    private TextView createLabel() {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.rgb(255, 0, 0));

        // Every label starts invisible; showLabels decides which ones appear.
        tv.setVisibility(INVISIBLE);
        return tv;

    }


    public void showLabels() {
        if (circle) {
            diameterLabel.setVisibility(VISIBLE);
        } else {
            widthLabel.setVisibility(VISIBLE);
            heightLabel.setVisibility(VISIBLE);
        }
        editHint.setVisibility(VISIBLE);
    }

    public void resizeByDeltaX(float deltaX) {
        // ratio is the drag converted to meters. With meterPx 0.3 and deltaX 3, ratio is 10. A 500
        // m circle becomes (int)(14.2 + 500) = 514. A rectangle's width grows by 20 m. Negative
        // drags shrink the fence, and the cast truncates toward zero.
        float ratio = deltaX / meterPx;
        if(circle) {
            setDiameter((int) (ratio * 1.42 + diameter));
        }else{
            setSize((int) (widthMeters + ratio * 2), heightMeters);
        }
    }

    public void setDiameter(int diameter) {
        // Clamps before storing, so 150 becomes 200 and 2500 becomes 2000.
        diameter = diameter > 2000 ? 2000 : diameter;
        diameter = diameter < 200 ? 200 : diameter;
        this.diameter = diameter;
        // The diameter is kept even for a rectangle, but it changes the size and label only while
        // circle is true.
        if (circle) {


            if (!initialized) {
                initialized = true;
                initLabels();
            }

            // getLayoutParams must already return params here, so the view needs a parent or
            // params set. At 0.3, a 500 m circle becomes 150 by 150 px.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = (int) (diameter * meterPx);
            params.height = (int) (diameter * meterPx);
            setLayoutParams(params);
            diameterLabel.setText(diameter + "m");
        }
    }

    public void setSize(int width, int height) {
        // Each side is clamped on its own to 200–2000 m.
        width = width > 2000 ? 2000 : width;
        width = width < 200 ? 200 : width;
        height = height > 2000 ? 2000 : height;
        height = height < 200 ? 200 : height;
        this.widthMeters = width;
        this.heightMeters = height;
        if (!circle) {

            if (!initialized) {
                initialized = true;
                initLabels();
            }

            ViewGroup.LayoutParams params = getLayoutParams();
            // 1000 by 400 m at 0.3 gives 300 by 120 px.
            params.width = (int) (width * meterPx);
            params.height = (int) (height * meterPx);
            setLayoutParams(params);
            widthLabel.setText(width + "m");
            heightLabel.setText(height + "m");
        }
    }

    /**
     * Touches all four labels, so initLabels must already have run.
     */
    public void hideLabels() {
        editHint.setVisibility(INVISIBLE);

        diameterLabel.setVisibility(INVISIBLE);

        widthLabel.setVisibility(INVISIBLE);
        heightLabel.setVisibility(INVISIBLE);
    }

    public void resizeByDeltaY(float deltaY) {
        float ratio = deltaY / meterPx;
        if (circle) {
            setDiameter((int) (ratio * 1.42 + diameter));
        } else {
            // A vertical drag changes only the height and keeps the width.
            setSize(widthMeters, (int) (heightMeters + ratio * 2));
        }
    }

    public float getFencingSize() {
        if (circle) {
            return diameter;
        } else {
            // A rectangle reports its longer side, so 600 by 900 returns 900.
            if(widthMeters>heightMeters){
                return widthMeters;
            }else{
                return heightMeters;
            }
        }
    }

    public boolean isCircle() {
        return circle;
    }

    public int getFencingDiameter() {
        return diameter;
    }

    /**
     * Built from the last layout pass in parent coordinates, so after setSize it changes only
     * after the next layout.
     */
    public Rect getFencingRect() {
        int top = getTop();
        int left = getLeft();
        int right = getRight();
        int bottom = getBottom();
        return new Rect(left, top, right, bottom);
    }

    public void setEditMode(boolean editing) {
        if (editing) {
            if (circle) {
                setBackgroundResource(R.drawable.bg_circle_fencing_selected);
            } else {
                setBackgroundResource(R.drawable.bg_rect_fencing_selected);
            }

        } else {
            if (circle) {
                setBackgroundResource(R.drawable.bg_circle_fencing);
            } else {
                setBackgroundResource(R.drawable.bg_rect_fencing);
            }
        }
    }

    public void setFencingName(String name) {
    }

    public void setIsCircle(boolean isCircle) {
        this.circle = isCircle;
        if (!initialized) {
            initialized = true;
            initLabels();
        }
        // Only hides the other shape's labels and sets the background; the view keeps its size
        // until the next setDiameter, setSize or setMeterPx.
        if (isCircle) {
            widthLabel.setVisibility(View.INVISIBLE);
            heightLabel.setVisibility(View.INVISIBLE);
            setBackgroundResource(R.drawable.bg_circle_fencing);
        } else {
            diameterLabel.setVisibility(View.INVISIBLE);
            setBackgroundResource(R.drawable.bg_rect_fencing);
        }
    }

    public void setMeterPx(float meterPx) {
        // A new scale reapplies the stored size, so a 500 m circle grows from 150 px at 0.3 to 300
        // px at 0.6; an equal value does nothing.
        if (meterPx != this.meterPx) {
            this.meterPx = meterPx;
            if (circle) {
                setDiameter(diameter);
            } else {
                setSize(widthMeters, heightMeters);
            }

        }
    }
}
