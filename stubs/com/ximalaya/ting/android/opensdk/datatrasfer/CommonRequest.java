/*
 * Stand-in for the XiMaLaYa open SDK (audio albums and their player), which no registry serves:
 * only the members that the app calls. Its content comes from catalog.json beside this class;
 * answers arrive on the main thread, as the SDK's do.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CommonRequest {

    private static final CommonRequest INSTANCE = new CommonRequest();
    private static final int PAGE_SIZE = 20;

    private Context context;
    private String appSecret;

    /** The content of catalog.json. */
    static class Catalog {
        List<Category> categories;
        List<Tag> tags;
        List<Album> albums;
    }

    private static Catalog catalog;

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void init(Context context, String appSecret) {
        this.context = context.getApplicationContext();
        this.appSecret = appSecret;
    }

    private static synchronized Catalog catalog() {
        if (catalog == null) {
            try (Reader in = new InputStreamReader(CommonRequest.class.getResourceAsStream("catalog.json"), StandardCharsets.UTF_8)) {
                catalog = new Gson().fromJson(in, Catalog.class);
            } catch (Exception e) {
                throw new IllegalStateException("catalog.json", e);
            }
        }
        return catalog;
    }

    private static <T> void answer(final IDataCallBack<T> callBack, final T result, final String missing) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (missing != null) {
                    callBack.onError(1, missing);
                } else {
                    callBack.onSuccess(result);
                }
            }
        });
    }

    private static <T> List<T> page(List<T> all, Map<String, String> params) {
        int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
    }

    public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callBack) {
        answer(callBack, new CategoryList(new ArrayList<>(catalog().categories)), null);
    }

    /** Tags of category_id. */
    public static void getTags(Map<String, String> params, IDataCallBack<TagList> callBack) {
        if (!params.containsKey("category_id")) {
            answer(callBack, null, "category_id is missing");
            return;
        }
        long categoryId = Long.parseLong(params.get("category_id"));
        List<Tag> tags = new ArrayList<>();
        for (Tag tag : catalog().tags) {
            if (tag.isIn(categoryId)) {
                tags.add(tag);
            }
        }
        answer(callBack, new TagList(tags), null);
    }

    /** Albums of category_id (and tag_name, when given), a page at a time. */
    public static void getAlbums(Map<String, String> params, IDataCallBack<AlbumList> callBack) {
        if (!params.containsKey("category_id")) {
            answer(callBack, null, "category_id is missing");
            return;
        }
        long categoryId = Long.parseLong(params.get("category_id"));
        List<Album> albums = new ArrayList<>();
        for (Album album : catalog().albums) {
            if (album.isIn(categoryId, params.get("tag_name"))) {
                albums.add(album);
            }
        }
        answer(callBack, new AlbumList(page(albums, params)), null);
    }

    /** Tracks of album_id in the order given by sort ("asc" or "desc"), a page at a time. */
    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callBack) {
        for (Album album : catalog().albums) {
            if (String.valueOf(album.getId()).equals(params.get("album_id"))) {
                List<Track> tracks = new ArrayList<>(album.tracks());
                if ("desc".equals(params.get("sort"))) {
                    Collections.reverse(tracks);
                }
                answer(callBack, new TrackList(page(tracks, params)), null);
                return;
            }
        }
        answer(callBack, null, "no such album: " + params.get("album_id"));
    }
}
