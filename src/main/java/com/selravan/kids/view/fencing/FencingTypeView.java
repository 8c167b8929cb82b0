/*
 * Acts as a two-state switch between type 1 and type 2, showing change2 for type 1 and change1
 * otherwise. getType turns clicks into a stream of the new type, flipping the field and the
 * background on each click that passes a 1000 ms throttleFirst. setType sets the state without
 * emitting anything.
 */
package com.selravan.kids.view.fencing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selravan.kids.xsl.R;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class FencingTypeView extends View {
    /**
     * Starts at 0 until setType runs; a first click from 0 moves to 1, because only 1 flips to 2.
     */
    int type;

    public FencingTypeView(Context context) {
        super(context);
    }

    public FencingTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FencingTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public rx.Observable<Integer> getType() {
        // The flip runs inside map, so a click changes the state only while this stream is
        // subscribed.
        return RxView.clicks(this).throttleFirst(1000, TimeUnit.MILLISECONDS).map(new Func1<Void, Integer>() {
            @Override
            public Integer call(Void aVoid) {
                // toggles between type 1 and type 2
                if (type == 1) {
                    type = 2;
                    setBackgroundResource(R.drawable.change1);
                } else {
                    type = 1;
                    setBackgroundResource(R.drawable.change2);

                }
                return type;
            }
        });
    }

    public void setType(int type) {
        this.type = type;
        // Any value other than 1 shows change1, the same image a click shows for type 2.
        if (type == 1) {
            setBackgroundResource(R.drawable.change2);
        } else {
            setBackgroundResource(R.drawable.change1);
        }
    }
}
