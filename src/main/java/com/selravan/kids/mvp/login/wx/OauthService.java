/*
 * Runs a third-party sign-in through UMShareAPI as an RxJava Observable that emits one Boolean.
 * Subscribing starts OauthObservable, which authorizes the user and emits an account id or null.
 * Function then either short-circuits to false or subscribes UserInfoObservable, which fetches the
 * profile, writes it through AppConfigCache setters and emits true, or emits false on error or
 * cancel. The doOauthVerify methods build the same chain and differ only in the platform. Nothing
 * runs until the returned Observable is subscribed, because Observable.create defers the work to
 * call().
 */
package com.selravan.kids.mvp.login.wx;

import android.app.Activity;

import app.util.Logger;

import com.selravan.kids.cache.AppConfigCache;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class OauthService {

    /**
     * Any non-null user id, even an empty one, counts as present.
     */
    public static boolean checkAccessToken(AppConfigCache userInfoCache) {
        String userId = userInfoCache.getUserId();
        if (userId == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each call builds fresh observable instances, so separate sign-ins share no state inside this
     * class.
     */
    public Observable<Boolean> doOauthVerifyWX(Activity activity) {
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        // flatMap feeds the emitted account id into Function, so the profile request starts only
        // after authorization has reported back.
        return Observable.create(new OauthObservable(platform, activity)).flatMap(new Function(new UserInfoObservable(platform, activity)));
    }

    public Observable<Boolean> doOauthVerifyQQ(Activity activity) {
        SHARE_MEDIA platform = SHARE_MEDIA.QQ;
        return Observable.create(new OauthObservable(platform, activity)).flatMap(new Function(new UserInfoObservable(platform, activity)));
    }

    public Observable<Boolean> doOauthVerifySina(Activity activity) {
        SHARE_MEDIA platform = SHARE_MEDIA.SINA;
        return Observable.create(new OauthObservable(platform, activity)).flatMap(new Function(new UserInfoObservable(platform, activity)));
    }

    public Observable<Boolean> doOauthVerifyFacebook(Activity activity) {
        SHARE_MEDIA platform = SHARE_MEDIA.FACEBOOK;
        return Observable.create(new OauthObservable(platform, activity)).flatMap(new Function(new UserInfoObservable(platform, activity)));
    }
    public Observable<Boolean> doOauthVerifyTwitter(Activity activity) {
        SHARE_MEDIA platform = SHARE_MEDIA.TWITTER;
        return Observable.create(new OauthObservable(platform, activity)).flatMap(new Function(new UserInfoObservable(platform, activity)));
    }

    /**
     * Wraps doOauthVerify so each subscription starts one authorization and emits a single String:
     * the platform account id with a suffix, or null when the user cancels or the SDK reports an
     * error.
     */
    private static class OauthObservable implements Observable.OnSubscribe<String> {

        SHARE_MEDIA platform;
        Activity activity;

        public OauthObservable(SHARE_MEDIA platform, Activity activity) {
            this.platform = platform;
            this.activity = activity;
        }

        @Override
        public void call(final Subscriber<? super String> subscriber) {
            UMShareAPI.get(activity).doOauthVerify(activity, platform, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    if (map != null) {
                        Logger.getSecondInstance().log("onComplete" + i);
                        // only the keys are logged, the values may hold access tokens
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            Logger.getSecondInstance().log(entry.getKey());
                        }
                        // The id is looked up under uid, then openid, then usid, taking the first
                        // key that holds a non-null value.
                        String accountId = map.get("uid");
                        if (accountId == null) {
                            accountId = map.get("openid");
                        }
                        if (accountId == null) {
                            accountId = map.get("usid");
                        }
                        // The platform name is appended so ids from different platforms stay
                        // distinct; for example uid 12345 on Weixin becomes 12345_WEIXIN.
                        accountId = accountId + "_" + platform.name();
                        subscriber.onNext(accountId);
                        subscriber.onCompleted();
                    }

                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    throwable.printStackTrace();
                    // Errors are turned into a null value rather than onError, so Function sees
                    // them as a failed sign-in and the chain still ends with false.
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();

                }
            });
        }
    }

    /**
     * Wraps getPlatformInfo so each subscription fetches the signed-in user's profile, stores the
     * fields the platform supplies and emits true; an SDK error or cancel emits false instead.
     */
    private static class UserInfoObservable implements Observable.OnSubscribe<Boolean> {

        SHARE_MEDIA platform;
        Activity activity;
        /**
         * Receives the account id from Function before this observable is subscribed.
         */
        String userid;

        public UserInfoObservable(SHARE_MEDIA platform, Activity activity) {
            this.platform = platform;
            this.activity = activity;
        }

        @Override
        public void call(final Subscriber<? super Boolean> subscriber) {
            UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> responseData) {
                    if (responseData != null) {
                        Logger.getSecondInstance().log("onComplete" + i);
                        // only the keys are logged, the values may hold access tokens
                        for (Map.Entry<String, String> entry : responseData.entrySet()) {
                            Logger.getSecondInstance().log(entry.getKey());
                        }
                        String name = null;
                        String gender = null;
                        String unionId = null;
                        String photo = null;
                        String city = null;
                        String province = null;
                        // Each platform names its profile keys differently, so the switch maps
                        // them onto common fields; a platform with no case, such as TWITTER,
                        // leaves every field null.
                        switch (share_media.name()) {
                            case "QQ":
                                photo = responseData.get("profile_image_url");
                                name = responseData.get("screen_name");
                                // the gender is checked but not stored for QQ
                                "男".equals(responseData.get("gender"));
                                break;
                            case "WEIXIN":
                                photo = responseData.get("headimgurl");
                                city = responseData.get("city");
                                province = responseData.get("province");
                                gender = responseData.get("sex");
                                name = responseData.get("nickname");
                                //微信号unionid
                                unionId = responseData.get("unionid");
                                break;
                            case "SINA":
                                // Sina returns its profile as a JSON string under result;
                                // optString yields an empty string rather than null for a missing
                                // key.
                                String result = responseData.get("result");
                                try {
                                    JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                                    photo = jsonObject.optString("profile_image_url");
                                    //名字
                                    name = jsonObject.optString("screen_name");
                                    // the gender is checked but not stored for Sina
                                    "m".equals(jsonObject.optString("gender"));
                                  } catch (Exception e) {
                                    // Reached on any parse failure, including a null result;
                                    // fields not yet assigned stay null and the cache is still
                                    // written below.
                                    e.printStackTrace();
                                }
                                break;
                            case "FACEBOOK":
                                photo = responseData.get("profilePictureUri");
                                name = responseData.get("name");
                                break;
                        }

                        // All six setters are called on every completion, including with null for
                        // fields the platform did not supply, such as the union id outside Weixin.
                        AppConfigCache userInfoCache = new AppConfigCache();
                        userInfoCache.setUnionId(unionId);
                        userInfoCache.setOauthNickname(name);
                        userInfoCache.setOauthAvatarUrl(photo);
                        userInfoCache.setOauthProvince(province);
                        userInfoCache.setOauthCity(city);
                        userInfoCache.setOauthSex(gender);

                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }
            });
        }

        public void setUserid(String userid) {
            this.userid = userid;

        }
    }

    /**
     * Bridges the two steps: a null account id maps straight to a single false without asking for
     * the profile, otherwise the UserInfoObservable gets the id and is subscribed.
     */
    private static class Function implements Func1<String, Observable<Boolean>> {

        UserInfoObservable observable;

        public Function(UserInfoObservable observable) {
            this.observable = observable;
        }

        @Override
        public Observable<Boolean> call(String accountId) {
            if (accountId == null) {
                return Observable.just(false);
            }
            observable.setUserid(accountId);
            return Observable.create(observable);
        }
    }
}
