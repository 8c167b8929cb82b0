/*
 * Applied with compose: subscription and upstream work move to the io thread pool, and every item,
 * error and completion is delivered on the Android main thread.
 */
package app.util;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a blocking source on the io scheduler and hands its items to the main thread.
 */
public class ResultTransformer<T> implements Observable.Transformer<T, T> {

    @Override
    public Observable<T> call(Observable<T> source) {
        return source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
