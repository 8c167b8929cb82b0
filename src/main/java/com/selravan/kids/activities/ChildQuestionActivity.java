/*
 * Runs a question-and-answer screen for one terminal. It reads the terminal and a flag from the
 * launching intent, builds the title, avatar and an eight-category grid, then creates a
 * QuestionPresenter and asks it for questions. The presenter answers through the QuestionView
 * callbacks, which show questions, pictures, rewards and audio state. User actions change the star
 * rating and reward text and send both through submitBlackboard, step between questions, or toggle
 * audio with a frame animation. On destroy the presenter is detached and an EventBus message
 * carrying the terminal id is posted.
 */
package com.selravan.kids.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.util.NameColorizer;
import app.util.ToastUtil;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.settings.UriBuilder;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.terminalinfo.InputCallback;
import com.selravan.kids.mvp.question.QuestionAdapter;
import com.selravan.kids.mvp.question.QuestionPresenter;
import com.selravan.kids.mvp.question.QuestionView;
import com.selravan.kids.mvp.question.RewardEditDialog;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.AvatarImageLoader;
import com.selravan.kids.view.RecyclerItemClickListener;
import com.selravan.kids.view.dialog.ActionListener;
import com.selravan.kids.view.dialog.TerminalConfirmDialog;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_child_question)
public class ChildQuestionActivity extends BaseActivity implements QuestionView {
	@ViewById(R.id.recyclerview)
	RecyclerView recyclerView;
	@ViewById(R.id.question_tv)
	TextView questionTv;
	@ViewById(R.id.answer_tv)
	TextView answerTv;
	@ViewById(R.id.question_iv)
	ImageView questionIv;
	@ViewById(R.id.reward_content_tv)
	TextView rewardContentTv;
	@ViewById(R.id.ratingBar)
	RatingBar ratingBar;
	@ViewById(R.id.frame_anim_iv)
	ImageView frameAnimIv;
	@ViewById(R.id.plus_one_ll)
	LinearLayout plusOneLl;
	@ViewById(R.id.pre_question_btn)
	Button preQuestionBtn;
	QuestionPresenter presenter;
	TerminallistResult.Terminal terminal;
	private String defaultFlag;
	private AnimationDrawable voiceAnimation;
	/**
	 * Cached terminal info read in setupViews; its name feeds the title, the name label and the
	 * clear dialog.
	 */
	private QueryUserTerminalInfoResult.Data questionData;

	/**
	 * Number of the question now shown. showQuestion stores it, the previous and next buttons step
	 * it, and onPreQuestionClick keeps it at 1 or above.
	 */
	private int currentQuestion = 1;

	/**
	 * Needs terminal to be set, since the cache lookup and the avatar path both use its ids.
	 */
	private void setupViews() {
		((ImageView) findViewById(R.id.title_bar_right_iv)).setImageResource(R.drawable.reai_next_question);

		UserTerminalCache ufc = new UserTerminalCache(terminal.userterminalid);
		this.questionData = ufc.getTerminalInfo();
		initTitleBar(this.questionData, terminal.terminalid, terminal.userterminalid, "艾知识");

		TextView titleBarTitleTv = (TextView) findViewById(R.id.title_bar_title_tv);
		// compares two fixed brand labels to pick the title variant of this build
		if ("Alpha-Alpha+".equals("Beta-Beta")) {
			titleBarTitleTv.setText(getString(R.string.kele_aizhishi_title));
		} else {
			titleBarTitleTv.setText(getString(R.string.aizhishi_title));
			TextView titleBar_tv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
			NameColorizer.setTextViewColoredRange(this, titleBar_tv, this.questionData.name, "和", "知识问答", 1,
					this.questionData.name.length() + 1);
		}
		((TextView) findViewById(R.id.terminal_name_tv)).setText(this.questionData.name);

		((SimpleDraweeView) findViewById(R.id.header_iv))
				.setImageURI(UriBuilder.fileUri(AvatarImageLoader.resolveAvatarPath(this, terminal.terminalid,
						terminal.userterminalid, this.questionData.gender)));
		// Consuming every touch makes the rating bar display-only. Stars change only through the
		// good, clear and reward-dialog paths.
		ratingBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
		ratingBar.setNumStars(5);
		// Four columns, so the eight categories below fill two rows.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);

		final String[] categories = { getString(R.string.aizhishi_math), getString(R.string.aizhishi_knowledge),
				getString(R.string.aizhishi_flashcards), getString(R.string.aizhishi_voice),
				getString(R.string.aizhishi_earth), getString(R.string.aizhishi_society),
				getString(R.string.aizhishi_cultural), getString(R.string.aizhishi_Science) };
		final QuestionAdapter questionAdapter = new QuestionAdapter(this, categories);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(questionAdapter);
		recyclerView.addOnItemTouchListener(
				new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Hides the voice image and asks the presenter for the chosen category.
						// Loading stays shown until a callback hides it, and the tapped cell is
						// highlighted.
						frameAnimIv.setVisibility(View.GONE);
						presenter.selectCategory(position);
						showLoading();
						questionAdapter.setSelectedPosition(position);
					}

					@Override
					public void onItemLongClick(View view, int position) {
					}
				}));

		// only builds whose version name ends in "v01" show the previous-question button
		if ("3.1.3".endsWith("v01")) {
			this.preQuestionBtn.setVisibility(View.VISIBLE);
		}
	}

	@AfterViews
	void initViews() {
		// Terminal and flag must be read before setupViews, which dereferences terminal. The
		// presenter is built only after setupViews, and every handler that uses it relies on that.
		Intent data = getIntent();
		this.terminal = (TerminallistResult.Terminal) data.getParcelableExtra("terminal");
		this.defaultFlag = data.getStringExtra("defcult");
		setupViews();

		presenter = new QuestionPresenter(this, terminal.terminalid, this.defaultFlag);
		presenter.attachView(this);
		presenter.requestQuestions();
	}

	@Override
	public void showReward(int startLevel, String reward) {
		// The level is applied directly, so 3 fills three of the five stars.
		ratingBar.setRating(startLevel);
		rewardContentTv.setText(reward);
	}

	@Override
	@UiThread
	public void showPicture(Drawable pic) {
		questionIv.setVisibility(View.VISIBLE);
		questionIv.setImageDrawable(pic);
	}

	@Override
	@UiThread
	public void showMessage(String message) {
		hideLoading();
		ToastUtil.show(this, message);
	}

	@UiThread
	@Override
	public void showQuestion(String question, int qNumber) {
		hideLoading();
		// With the literal "3.1.3" this test is false, so the question is shown without a number
		// prefix. Where it holds, question 3 reads "题目:3-" followed by the text.
		if ("3.1.3".endsWith("v01")) {
			question = "题目:" + qNumber + "-" + question;
		}
		// Stored so that previous and next step from the question actually shown. The answer is
		// filled in but stays hidden until the answer button is pressed.
		this.currentQuestion = qNumber;

		questionTv.setText(question);
		answerTv.setVisibility(View.INVISIBLE);
		String answer = presenter.getCurrentAnswer();
		answerTv.setText(answer);
	}

	@Click(R.id.frame_anim_iv)
	void onVoiceClick() {
		MobclickAgent.onEvent(this, "childQuestionAct_voice_animation");
		// The animation drawable is reassigned on every tap, so voiceAnimation refers to the
		// current background before it is stopped or started.
		this.frameAnimIv.setBackgroundResource(R.drawable.aizhishi_voice_animation);
		this.voiceAnimation = (AnimationDrawable) this.frameAnimIv.getBackground();
		this.voiceAnimation.setOneShot(false);
		// If the presenter reports audio playing, it stops the audio and the animation. Otherwise
		// it starts playback and the looping animation.
		if (presenter.isAudioPlaying()) {
			presenter.stopAudio();
			voiceAnimation.stop();
		} else {
			presenter.playRadio();
			voiceAnimation.start();
		}
	}

	@Click(R.id.title_bar_left_iv)
	void onBackClick() {
		MobclickAgent.onEvent(this, "childQuestionAct_back");
		finish();
	}

	@Click({ R.id.reward_content_tv, R.id.click_1_tv, R.id.click_2_tv })
	void onRewardClick() {
		MobclickAgent.onEvent(this, "childQuestionAct_reward_content");
		// The dialog opens with the current reward text. On confirm, the text is shown and sent
		// together with the current whole-star rating.
		RewardEditDialog ref = new RewardEditDialog(this, rewardContentTv.getText().toString(), new InputCallback() {

			@Override
			public void onInputConfirmed(String content) {
				rewardContentTv.setText(content);
				int rate = (int) ratingBar.getRating();
				presenter.submitBlackboard(rate, content);
			}
		});
		ref.show();
	};

	@Click(R.id.reai_good_ibtn)
	void onGoodClick() {
		MobclickAgent.onEvent(this, "childQuestionAct_good");
		// The float rating is truncated to an int. Below 5 it rises by one, so 3 becomes 4, and 4
		// is submitted with the current reward text.
		int rate = (int) ratingBar.getRating();
		if (rate != 5) {
			ratingBar.setRating(rate + 1);
			presenter.submitBlackboard(rate + 1, rewardContentTv.getText().toString());

			// Four 800 ms animations on the plus-one view run together. The view fades from opaque
			// to clear, grows to 1.2 times on both axes and moves 30 pixels up.
			ValueAnimator move = ObjectAnimator.ofFloat(plusOneLl, "alpha", 1.0f, 0f);
			move.setDuration(800);

			ObjectAnimator animWX = ObjectAnimator.ofFloat(plusOneLl, "scaleX", 1.0F, 1.2f);
			animWX.setDuration(800);

			ObjectAnimator animWY = ObjectAnimator.ofFloat(plusOneLl, "scaleY", 1.0F, 1.2f);
			animWY.setDuration(800);

			ValueAnimator moveAll = ObjectAnimator.ofFloat(plusOneLl, "translationY", 0f, -30f);
			moveAll.setDuration(800);

			AnimatorSet set = new AnimatorSet();
			set.play(animWX).with(animWY).with(move).with(moveAll);
			// The plus-one view is visible only while the set runs and is hidden when it ends.
			set.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					plusOneLl.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					plusOneLl.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			set.start();
		} else {
			// At five stars nothing is submitted; a full-star toast is shown instead.
			ToastUtil.show(this, getString(R.string.aizhishifull_star));
		}

	};

	@Click(R.id.clear_btn)
	void onClearClick() {
		// The message places the child's name between two string resources. Only the primary
		// action resets the rating to 0, submits 0 with empty text and clears the reward label.
		TerminalConfirmDialog confirmDialog = new TerminalConfirmDialog(this, getString(R.string.clear_notice),
				getString(R.string.clear_notice_content) + " " + this.questionData.name + " "
						+ getString(R.string.clear_notice_content_2),
				new ActionListener() {

					@Override
					public void onSecondary() {

					}

					@Override
					public void onPrimary() {
						ratingBar.setRating(0);
						presenter.submitBlackboard(0, "");
						rewardContentTv.setText("");
						MobclickAgent.onEvent(ChildQuestionActivity.this, "childQuestionAct_clear");
					}
				});
		confirmDialog.show();
	};

	@UiThread
	@Override
	public void showAudioPlaying() {
		hideLoading();
		questionIv.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showAudioStopped() {
		this.voiceAnimation.stop();
		frameAnimIv.setBackgroundResource(R.drawable.azs_anmation_pic3);
	}

	@Override
	public void showRadioPlaying() {
		this.frameAnimIv.setVisibility(View.VISIBLE);
		this.frameAnimIv.setBackgroundResource(R.drawable.aizhishi_voice_animation);
		this.voiceAnimation = (AnimationDrawable) this.frameAnimIv.getBackground();
		this.voiceAnimation.setOneShot(false);
		this.voiceAnimation.start();
	}

	@Click(R.id.pre_question_btn)
	void onPreQuestionClick() {
		// Steps back one question but not below 1. From 1 it drops to 0 and is reset to 1, so the
		// first question is requested again.
		this.currentQuestion -= 1;
		if (this.currentQuestion == 0) {
			this.currentQuestion = 1;
		}
		showLoading();
		presenter.selectQuestion(this.currentQuestion);
		MobclickAgent.onEvent(this, "childQuestionAct_pre_question");
	}

	@Click(R.id.title_bar_right_iv)
	void onNextQuestionClick() {
		showLoading();
		// With the literal "3.1.3" this branch is not taken, so next asks the presenter for a
		// random question and leaves currentQuestion unchanged.
		if ("3.1.3".endsWith("v01")) {
			this.currentQuestion += 1;
			presenter.selectQuestion(this.currentQuestion);
		} else {
			presenter.showRandomQuestion();
		}
		MobclickAgent.onEvent(this, "childQuestionAct_next_question");
	}

	@Click(R.id.answer_btn)
	@UiThread
	void onAnswerClick() {
		MobclickAgent.onEvent(this, "childQuestionAct_answer");
		// Toggles the answer between visible and invisible; INVISIBLE keeps its layout space.
		if (answerTv.getVisibility() == View.VISIBLE) {
			answerTv.setVisibility(View.INVISIBLE);
		} else {
			answerTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the presenter, then posts StringMessage "20" with the terminal id so
		// subscribers learn this screen closed.
		presenter.detach();
		EventBus.getDefault().post(new StringMessage("20", terminal.terminalid));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the presenter's requests each time the screen is stopped.
		presenter.stopRequests();
	}

}
