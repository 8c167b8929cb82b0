package com.selravan.kids.network;

import app.util.GsonHolder;
import app.util.Logger;

import com.android.a.j;

public class Parser {
    public static <T> T parse(j response, Class<T> t) {
        String str = new String(response.b);
        Logger.getSecondInstance().log(str);
        return GsonHolder.getGson().fromJson(str, t);
    }
}
