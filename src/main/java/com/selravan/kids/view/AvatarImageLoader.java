/*
 * Static helpers that pick a user's avatar picture. The stored icon path from UserTerminalCache is
 * used when present, otherwise a boy, girl or logo default from AppConfigCache chosen by the
 * female code. The default set comes from AppConfigCache's plain getters when
 * TerminalStateManager.getImeiOne() is false, and from its Old getters when it is true. loadAvatar
 * returns a decoded Bitmap and resolveAvatarPath returns the file path. Both write the matching
 * default back into the cache when the stored path is a default that does not fit the female code.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selravan.kids.home.TerminalStateManager;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;

import java.io.File;

public class AvatarImageLoader {

    /**
     * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and the
     * null is passed straight to the caller.
     */
    public static Bitmap loadFileBitmap(int width, int height, String local) {
        Bitmap bm;
        bm = BitmapFactory.decodeFile(local);
        return bm;
    }

    /**
     * Returns the user's stored relation picture if it is usable, otherwise a default chosen by
     * female: 1 boy, 2 girl, any other value the generic logo. The result is null if the chosen
     * file cannot be decoded.
     */
    public static Bitmap loadAvatar(Context context, String terminalId, String uId, int female) {
        String imei = new TerminalSettingsCache(terminalId).getTerminalConfig().imei;

        // getImeiOne() true selects the Old default set and false selects the plain one;
        // resolveAvatarPath repeats the same choice, so both methods agree on which defaults count
        // as stale.
        boolean othersIcon = !TerminalStateManager.getInstance().getImeiOne();
        String logoPath;
        String boyPath;
        String girlPath;
        if (othersIcon) {
            logoPath = AppConfigCache.getDefaultIconPath(context);
            boyPath = AppConfigCache.getDefaultBoyIconPath(context);
            girlPath = AppConfigCache.getDefaultGirlIconPath(context);
        } else {
            logoPath = AppConfigCache.getDefaultOldIconPath(context);
            boyPath = AppConfigCache.getDefaultBoyOldIconPath(context);
            girlPath = AppConfigCache.getDefaultGirlOldIconPath(context);
        }

        Bitmap bm;
        UserTerminalCache userTerminalCache = new UserTerminalCache(uId);
        // A null stored path means no picture was ever saved, so the default for the female code
        // is decoded and nothing is written back.
        String iconPath = userTerminalCache.getIconPath();
        if (iconPath == null) {
            if (female == 1) {//男生
                bm = BitmapFactory.decodeFile(boyPath);
            } else if (female == 2) {//女生
                bm = BitmapFactory.decodeFile(girlPath);
            } else {
                bm = BitmapFactory.decodeFile(logoPath);
            }
        } else {
            // A stored path equal to a default icon that does not match female counts as stale.
            // For example, female 2 with iconPath equal to girlPath sets exists to false.
            boolean exists = true;
            // 判断用户的关系表是否是默认头像
            if (female != 0 && logoPath.equals(iconPath)) {//默认没选性别的logo错了
                exists = false;
            } else if (female != 1 && boyPath.equals(iconPath)) {
                exists = false;
            } else if (female != 2 && girlPath.equals(iconPath)) {
                exists = false;
            }

            if (exists) {
                // A stored path that is not a stale default is decoded directly; if that gives
                // null, the default for female is used, but the cache keeps the unreadable path.
                bm = BitmapFactory.decodeFile(iconPath);
                if (bm == null) {
                    if (female == 1) {
                        bm = BitmapFactory.decodeFile(boyPath);
                    } else if (female == 2) {
                        bm = BitmapFactory.decodeFile(girlPath);
                    } else {
                        bm = BitmapFactory.decodeFile(logoPath);
                    }
                }
            } else {
                // The cache is rewritten to the matching default, so the next call finds a path
                // that passes the stale check.
                if (female == 1) {
                    userTerminalCache.setIconPath(boyPath);
                    bm = BitmapFactory.decodeFile(boyPath);
                } else if (female == 2) {
                    userTerminalCache.setIconPath(girlPath);
                    bm = BitmapFactory.decodeFile(girlPath);
                } else {
                    userTerminalCache.setIconPath(logoPath);
                    bm = BitmapFactory.decodeFile(logoPath);
                }
            }
        }
        return bm;
    }

    public static String weatherIconUrl(Context context, String icon) {
        return "file:///" + context.getFilesDir() + "/weather/" + icon + ".png";
    }

    /**
     * Same selection as loadAvatar, but the stored path is only checked with File.exists, so a
     * file that exists but cannot be decoded is still returned as the path.
     */
    public static String resolveAvatarPath(Context context, String terminalId, String uId, int female) {
        String imei = new TerminalSettingsCache(terminalId).getTerminalConfig().imei;

        boolean othersIcon = !TerminalStateManager.getInstance().getImeiOne();
        String logoPath;
        String boyPath;
        String girlPath;
        if (othersIcon) {
            logoPath = AppConfigCache.getDefaultIconPath(context);
            boyPath = AppConfigCache.getDefaultBoyIconPath(context);
            girlPath = AppConfigCache.getDefaultGirlIconPath(context);
        } else {
            logoPath = AppConfigCache.getDefaultOldIconPath(context);
            boyPath = AppConfigCache.getDefaultBoyOldIconPath(context);
            girlPath = AppConfigCache.getDefaultGirlOldIconPath(context);
        }

        String path;
        UserTerminalCache userTerminalCache = new UserTerminalCache(uId);
        String iconPath = userTerminalCache.getIconPath();
        if (iconPath == null) {
            if (female == 1) {//男生
                path = boyPath;
            } else if (female == 2) {//女生
                path = girlPath;
            } else {
                path = logoPath;
            }
        } else {
            // For example, female 0 with iconPath equal to boyPath fails the boy check, and the
            // cache is then rewritten to logoPath.
            boolean exists = true;
            // 判断用户的关系表是否是默认头像
            if (female != 0 && logoPath.equals(iconPath)) {//默认没选性别的logo错了
                exists = false;
            } else if (female != 1 && boyPath.equals(iconPath)) {
                exists = false;
            } else if (female != 2 && girlPath.equals(iconPath)) {
                exists = false;
            }

            if (exists) {
                File file = new File(iconPath);
                // A missing file falls back to the default for female without changing the cache,
                // which matches how loadAvatar handles a null decode.
                if (file.exists()) {
                    path = iconPath;
                } else {
                    if (female == 1) {
                        path = boyPath;
                    } else if (female == 2) {
                        path = girlPath;
                    } else {
                        path = logoPath;
                    }
                }
            } else {
                // This writes to the cache as a side effect even though the method otherwise only
                // resolves a path.
                if (female == 1) {
                    userTerminalCache.setIconPath(boyPath);
                    path = boyPath;
                } else if (female == 2) {
                    userTerminalCache.setIconPath(girlPath);
                    path = girlPath;
                } else {
                    userTerminalCache.setIconPath(logoPath);
                    path = logoPath;
                }
            }
        }

        return path;
    }

}
