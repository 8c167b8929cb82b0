/*
 * Drives the question screen: keeps the local question pack current, picks and shows questions,
 * fetches their pictures and audio, and relays blackboard and reward requests. attachView starts a
 * version check. onVersionChecked records the picture and voice base URLs and passes the offered
 * version to updateQuestionPack, which either downloads a newer pack or goes straight to
 * selectCategory(0). selectCategory reads one category directory of the pack into items. Each
 * question shown loads its picture or audio into the same cache directory. Pending loads are kept
 * as subscriptions and cancelled when the question changes or on detach, which also releases the
 * player.
 */
package com.selravan.kids.mvp.question;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.network.socket.response.AiZhiShiVersionResult;
import com.selravan.kids.network.socket.response.TerminalAskDataResult;
import com.selravan.kids.xsl.R;

import java.io.File;
import java.util.List;
import java.util.Random;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QuestionPresenter implements QuestionCallback {
    private final String userId;
    private final String appId;
    private final String appSecret;
    private final String terminalId;
    QuestionItem currentItem;
    Context context;
    QuestionView view;
    QuestionModel model = new QuestionModelImpl();
    QuestionLoader questionLoader;
    AudioPlayer audioPlayer;
    List<QuestionItem> items;
    /**
     * The installed pack version, used in the path "ask_" + version. It starts as "1.0" and is
     * replaced by the version read from the cache directory or by a newly downloaded one.
     */
    private String version = "1.0";
    /**
     * -1 matches no category, so the first selectCategory call always loads a list.
     */
    private int currentCategory = -1;
    private String voiceZipUrl;
    private Subscription audioSubscription;
    private Subscription questionSubscription;
    private Subscription listSubscription;
    /**
     * The last audio file downloaded. It stays set when later questions are pictures, so playRadio
     * replays that file.
     */
    private String audioPath;
    private String pictureZipUrl;

    public QuestionPresenter(Context context, String terminalId, String userId) {
        this.questionLoader = new QuestionLoader(context);
        this.audioPlayer = new AudioPlayer(this);
        this.terminalId = terminalId;
        this.context = context;
        this.userId = userId;
        AppConfigCache config = new AppConfigCache();
        // appId and appSecret come from the cached user id and key and are sent with every server
        // request.
        this.appId = config.getUserId();
        this.appSecret = config.getUserKey();
    }

    private void loadQuestions(String path) {
        // For category /preschool/math and version 1.2, the path is <external
        // cache>/question/ask_1.2/preschool/math.
        final String questionPath = new StringBuilder(context.getExternalCacheDir().getPath())
                .append("/question/ask_")
                .append(version)
                .append(path)
                .toString();

        // The list is read on the io thread, and the subscriber, with the showRandomQuestion view
        // calls it makes, runs on the main thread.
        listSubscription = Observable.just(questionPath).map(new Func1<String, List<QuestionItem>>() {
            @Override
            public List<QuestionItem> call(String questionPath) {
                return questionLoader.listQuestions(questionPath);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<QuestionItem>>() {
            @Override
            public void call(List<QuestionItem> questionItems) {
                items = questionItems;
                showRandomQuestion();
            }
        });

        // The list arrives later on the main thread, so this check sees the items of the previous
        // category. If that list was missing or empty, a new version check starts.
        if (items == null || items.size() == 0) {
            model.checkVersion(appId, appSecret, this);
        }
    }

    private void updateQuestionPack(final String version, final String questionZipUrl) {
        File cacheDirStr = context.getExternalCacheDir();
        if (cacheDirStr == null) {
            view.showMessage(context.getString(R.string.check_sdcard));
            return;
        }

        String path = cacheDirStr.getPath();
        String addPath = "/question";
        String url = path + addPath;
        File questionDir = new File(url);
        if (questionDir.isDirectory()) {
            File[] listFiles = questionDir.listFiles();
            // Pictures and audio are cached in the same directory, so png and mp3 files are
            // skipped. The first other entry with an underscore gives the installed version; for
            // example, ask_1.2 gives "1.2". An entry with no underscore gives index 0 and is
            // passed over.
            for (File f : listFiles) {
                String temp = f.getPath();
                if (temp.endsWith("png") || temp.endsWith("mp3"))
                    continue;
                int index = temp.lastIndexOf("_") + 1;
                if (index != 0) {
                    this.version = temp.substring(index, temp.length());
                    break;
                }
            }
            boolean canUpdate = true;
            try {
                // Versions compare as floats, so "1.5" against an installed "1.2" updates. If
                // either fails to parse, canUpdate stays true and the pack is fetched again.
                canUpdate = (Float.parseFloat(version) > Float.parseFloat(this.version));
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            if (!canUpdate) {
                selectCategory(0);
                return;
            }

        }


        // Reached when no pack exists or a newer one is offered. Everything but the installed pack,
        // including cached pictures and audio, is removed first.
        final File installedPack = new File(questionDir, "ask_" + this.version);
        if (questionDir.isDirectory()) {
            for (File f : questionDir.listFiles()) {
                if (!f.equals(installedPack)) {
                    questionLoader.clearPath(f);
                }
            }
        }
        questionLoader.downloadAndExtract(questionZipUrl, context).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean ok) {
                // The installed pack goes once the new one is in place; on failure it is kept and
                // shown, and what was unpacked of the new one goes.
                if (!version.equals(QuestionPresenter.this.version)) {
                    // When the offered and installed versions are equal, both names point to the
                    // same directory, so nothing is deleted.
                    questionLoader.clearPath(ok ? installedPack : new File(questionDir, "ask_" + version));
                }
                if (ok) {
                    QuestionPresenter.this.version = version;
                }
                // Category 0 is shown whether or not the download succeeded.
                selectCategory(0);
            }
        });
    }

    /**
     * Pictures are cached by file name through downloadFile. The subscriber runs on the main thread.
     */
    private void loadPicture(String url) {
        questionSubscription = Observable.just(url).map(new Func1<String, Drawable>() {
            @Override
            public Drawable call(String url) {
                Drawable drawable = null;
                try {
                    String path = questionLoader.downloadFile(context, url);
                    // createFromPath returns null for an unreadable image, and the subscriber
                    // ignores that null just as it does a failed download.
                    drawable = Drawable.createFromPath(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return drawable;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Drawable>() {
            @Override
            public void call(Drawable drawable) {
                if (drawable != null) {
                    view.showPicture(drawable);
                }
            }
        });
    }

    private void loadAudio(String url) {
        audioSubscription = Observable.just(url).map(new Func1<String, String>() {
            @Override
            public String call(String url) {
                String path = null;
                try {
                    // Download errors are caught here and become a null path, so they never reach
                    // onError, and onNext ignores the null.
                    path = questionLoader.downloadFile(context, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return path;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String path) {
                if (path != null) {
                    // Passing true plays the clip twice through AudioPlayer's completion count.
                    audioPlayer.play(path, true);
                    audioPath = path;
                    view.showRadioPlaying();
                }
            }
        });
    }

    @Override
    public void onBlackboardSaved() {
        view.hideLoading();
    }

    private boolean isExcluded(int index) {
        // Every index is allowed, so the loop in pickRandomIndex runs once.
        return false;
    }

    @Override
    public void onVersionChecked(AiZhiShiVersionResult response) {
        // The base URLs are kept for later questions; each question's file name is appended to
        // them.
        pictureZipUrl = response.result.zippictureurl;
        voiceZipUrl = response.result.zipvoiceurl;
        updateQuestionPack(response.result.askversion, response.result.zipurl);
    }

    @Override
    public void onAskDataLoaded(TerminalAskDataResult response) {
        view.hideLoading();
        view.showReward(response.result.currentnum, response.result.reward);
    }

    @Override
    public void onRequestFailed() {
        view.hideLoading();
    }


    public void selectCategory(int index) {
        if (context == null) {
            return;
        }
        if (context.getExternalCacheDir() == null) {
            view.showMessage(context.getString(R.string.check_sdcard));
            return;
        }

        // Choosing the current category again only picks another question from the list already
        // loaded.
        if (index == currentCategory) {
            showRandomQuestion();
            return;
        }
        currentCategory = index;
        // Indexes 0 to 7 map to the pack's category directories. Any other index still sets
        // currentCategory but loads nothing.
        switch (index) {
            case 0:
                loadQuestions("/preschool/math");
                break;
            case 1:
                loadQuestions("/preschool/common sense");
                break;
            case 2:
                loadQuestions("/preschool/Easychinese");
                break;
            case 3:
                loadQuestions("/preschool/voice");
                break;
            case 4:
                loadQuestions("/afterschool/earth home");
                break;
            case 5:
                loadQuestions("/afterschool/society");
                break;
            case 6:
                loadQuestions("/afterschool/culture");
                break;
            case 7:
                loadQuestions("/afterschool/science");
                break;
        }
    }

    public void submitBlackboard(int action, String blackboard) {
        view.showLoading();
        // type is always 1, and the action is sent as the number field.
        model.setBlackboard(appId, appSecret, terminalId, 1, action, blackboard, this);
    }

    public void attachView(QuestionView view) {
        this.view = view;
        // Each attach begins with a version check, which, when it succeeds and the cache exists,
        // leads to selectCategory(0).
        model.checkVersion(appId, appSecret, this);
    }

    public void selectQuestion(int number) {
        QuestionItem selectedItem = null;
        audioPlayer.stop();

        // One past the last number wraps to 1: with 10 items, asking for 11 selects question 1. No
        // other range check is made.
        int maxNumber = items.size() + 1;
        number = number == maxNumber ? 1 : number;

        for (int i = 0; i < items.size(); i++) {
            // The scan does not stop at a match, so if two items share a number, the later one
            // wins.
            selectedItem = items.get(i).number == number ? items.get(i) : selectedItem;
        }


        if (selectedItem != null) {
            // the selected question becomes the current one for picture, audio and answer
            currentItem = selectedItem;
            if (audioSubscription != null && !audioSubscription.isUnsubscribed())
                audioSubscription.unsubscribe();
            if (questionSubscription != null && !questionSubscription.isUnsubscribed())
                questionSubscription.unsubscribe();

            view.showQuestion(selectedItem.title, number);
            // The file name's ending picks the media: png loads a picture, mp3 loads and plays
            // audio, and a name ending in 0 only switches the view to the audio state.
            if (selectedItem.fileName.endsWith("png")) {
                showPicture();
            } else if (selectedItem.fileName.endsWith("mp3")) {
                playAudio();
                view.showAudioPlaying();
            } else if (selectedItem.fileName.endsWith("0")) {
                view.showAudioPlaying();
            }
        } else {
            // A number with no matching item shows a message that contains the number.
            view.showMessage(number + "号题目编码有问题");
        }
    }


    private void showPicture() {
        if (pictureZipUrl != null) {
            // Before any version check succeeds, pictureZipUrl is null and no picture is
            // requested.
            loadPicture(pictureZipUrl + currentItem.fileName);
        }
    }

    private void playAudio() {
        if (voiceZipUrl != null) {
            String audioUrl = voiceZipUrl + currentItem.fileName;
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            loadAudio(audioUrl);
        }
    }

    public void detach() {
        // The subscriptions are cancelled before view and context are cleared, so their
        // main-thread subscribers cannot reach a cleared view. After release, the MediaPlayer
        // cannot be used again.
        if (audioSubscription != null && !audioSubscription.isUnsubscribed())
            audioSubscription.unsubscribe();
        if (questionSubscription != null && !questionSubscription.isUnsubscribed())
            questionSubscription.unsubscribe();
        if (listSubscription != null && !listSubscription.isUnsubscribed())
            listSubscription.unsubscribe();
        view = null;
        context = null;
        audioPlayer.release();
    }

    int pickRandomIndex() {
        int index = 0;
        // With a null or empty list, currentItem keeps its previous value and 0 is returned. The
        // message branch in showRandomQuestion is therefore reached only before any question has
        // been shown.
        if (items != null && items.size() != 0) {
            do {
                index = new Random().nextInt(items.size());
            }
            while (isExcluded(index));
            currentItem = items.get(index);
        }
        return index;
    }

    public void showRandomQuestion() {
        audioPlayer.stop();
        pickRandomIndex();
        if (currentItem != null) {
            // Pending picture and audio loads of the previous question are cancelled so that a
            // late result cannot replace the new question's media.
            if (audioSubscription != null && !audioSubscription.isUnsubscribed()) {
                audioSubscription.unsubscribe();
            }
            if (questionSubscription != null && !questionSubscription.isUnsubscribed()) {
                questionSubscription.unsubscribe();
            }
            view.showQuestion(currentItem.title, currentItem.number);
            if (currentItem.fileName.endsWith("png")) {
                showPicture();
            } else if (currentItem.fileName.endsWith("mp3")) {
                playAudio();
                view.showAudioPlaying();
            } else if (currentItem.fileName.endsWith("0")) {
                view.showAudioPlaying();
            }
        } else {
            view.showMessage(context.getString(R.string.try_again_later));
        }
    }

    public String getCurrentAnswer() {
        // With no question yet, an empty answer is returned.
        return currentItem == null ? "" : currentItem.answer;
    }

    public void requestQuestions() {
        view.showLoading();
        model.getAskData(appId, appSecret, terminalId, 1, this);
    }

    public void stopRequests() {
        model.onStop();
    }

    public void playRadio() {
        if (audioPath != null && !audioPath.isEmpty()) {
            // Passing false plays the saved file once.
            audioPlayer.play(audioPath, false);
        } else {
            view.showMessage(context.getString(R.string.radio_con_not_play));
            view.showAudioStopped();
        }
    }

    /**
     * AudioPlayer calls this when a play sequence ends.
     */
    public void onPlaybackFinished() {
        view.showAudioStopped();
    }

    public boolean isAudioPlaying() {
        return audioPlayer.isPlaying();
    }

    public void stopAudio() {
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }
}
