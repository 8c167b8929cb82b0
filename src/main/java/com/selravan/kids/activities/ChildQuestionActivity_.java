/*
 * Extends ChildQuestionActivity to bind its views and listeners when content is set, and to move
 * five display and answer methods onto the main thread. onCreate swaps in its own
 * OnViewChangedNotifier, registers itself, runs the parent onCreate, restores the previous
 * notifier and sets the layout. Each setContentView overload calls notifyViewChanged, which
 * reaches onViewChanged: it assigns nine view fields, attaches click handlers that call the
 * parent's methods, and calls initViews last.
 */
package com.selravan.kids.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChildQuestionActivity_
        extends ChildQuestionActivity
        implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Registration goes to the notifier current at the time, which onCreate has already swapped
     * for this activity's own.
     */
    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // the following overrides run their work on the main thread
    @Override
    public void showPicture(final Drawable drawable) {
        // Posting means the call returns at once and the parent's showPicture runs on a later pass
        // of the main looper, even when called from the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ChildQuestionActivity_.super.showPicture(drawable);
            }
        });
    }

    @Override
    public void showMessage(final String message) {
        // The message is captured as a final argument and handed to the parent's showMessage on
        // the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ChildQuestionActivity_.super.showMessage(message);
            }
        });
    }

    @Override
    public void showQuestion(final String text, final int value) {
        // text and value are both captured and passed together, so one posted call updates the
        // question in a single step.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ChildQuestionActivity_.super.showQuestion(text, value);
            }
        });
    }

    @Override
    public void showAudioPlaying() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ChildQuestionActivity_.super.showAudioPlaying();
            }
        });
    }

    /**
     * The answer button listener calls this override, so a tap reaches the parent's onAnswerClick
     * one looper pass after the click.
     */
    @Override
    public void onAnswerClick() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ChildQuestionActivity_.super.onAnswerClick();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        // The parent onCreate runs before the layout is set, so no bound field is assigned yet
        // while it runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_child_question);
    }

    /**
     * It is declared after the methods that use it but initialized at construction, so it exists
     * before any of them can be called.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK 5, and only on the first press (repeat count 0), is onBackPressed called
        // directly; super.onKeyDown still gets the event.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is in place, so findViewById in onViewChanged
        // can see the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound before listeners are set, so preQuestionBtn and frameAnimIv are
        // reused below instead of looked up again.
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recyclerview));
        answerTv = ((TextView) hasViews.findViewById(R.id.answer_tv));
        ratingBar = ((RatingBar) hasViews.findViewById(R.id.ratingBar));
        plusOneLl = ((LinearLayout) hasViews.findViewById(R.id.plus_one_ll));
        questionTv = ((TextView) hasViews.findViewById(R.id.question_tv));
        questionIv = ((ImageView) hasViews.findViewById(R.id.question_iv));
        preQuestionBtn = ((Button) hasViews.findViewById(R.id.pre_question_btn));
        frameAnimIv = ((ImageView) hasViews.findViewById(R.id.frame_anim_iv));
        rewardContentTv = ((TextView) hasViews.findViewById(R.id.reward_content_tv));
        // rewardContentTv, click_1_tv and click_2_tv all lead to onRewardClick.
        if (rewardContentTv!= null) {
            rewardContentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRewardClick();
                }
            }
            );
        }
        View view_reward_1 = hasViews.findViewById(R.id.click_1_tv);
        if (view_reward_1!= null) {
            view_reward_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRewardClick();
                }
            }
            );
        }
        View view_reward_2 = hasViews.findViewById(R.id.click_2_tv);
        if (view_reward_2!= null) {
            view_reward_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRewardClick();
                }
            }
            );
        }
        // reai_good_ibtn is wired to onGoodClick.
        View view_reward_good = hasViews.findViewById(R.id.reai_good_ibtn);
        if (view_reward_good!= null) {
            view_reward_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onGoodClick();
                }
            }
            );
        }
        // This listener calls the overridden onAnswerClick, so the answer work is posted rather
        // than run inside the click.
        View view_answer = hasViews.findViewById(R.id.answer_btn);
        if (view_answer!= null) {
            view_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAnswerClick();
                }
            }
            );
        }
        View view_title_back = hasViews.findViewById(R.id.title_bar_left_iv);
        if (view_title_back!= null) {
            view_title_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackClick();
                }
            }
            );
        }
        // The right title bar icon moves to the next question through onNextQuestionClick.
        View view_clear = hasViews.findViewById(R.id.title_bar_right_iv);
        if (view_clear!= null) {
            view_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNextQuestionClick();
                }
            }
            );
        }
        // preQuestionBtn and frameAnimIv were assigned above, so they are null-checked as fields
        // rather than found again.
        if (preQuestionBtn!= null) {
            preQuestionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPreQuestionClick();
                }
            });
        }
        if (frameAnimIv!= null) {
            frameAnimIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onVoiceClick();
                }
            });
        }
        // clear_btn is wired to onClearClick.
        View view_clear_user_input = hasViews.findViewById(R.id.clear_btn);
        if (view_clear_user_input!= null) {
            view_clear_user_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClearClick();
                }
            }
            );
        }
        // initViews is called last, after every field and listener is set.
        initViews();
    }

}
