package com.selravan.kids.network;

import com.android.a.u;

public interface NetworkListener<T> {
    public void onSuccess(T t);

    public void onError(u volleyError);
}
