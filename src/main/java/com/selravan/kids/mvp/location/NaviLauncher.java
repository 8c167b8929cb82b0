/*
 * Chooses and launches an external navigation app for a destination. showNaviChooser opens a
 * dialog, and the selected package name decides whether to call navigateByBaidu or navigateByAmap,
 * or to open a store page for a map app. The route origin, savedPosition, is read once in the
 * constructor and shared by both navigation methods. When it is null, they show a no-position
 * toast instead of navigating.
 */
package com.selravan.kids.mvp.location;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.view.dialog.NaviAppDialog;
import com.selravan.kids.xsl.R;

import app.util.DisplayUtils;
import app.util.ToastUtil;

/**
 * Opens external navigation apps through URI intents. The origin comes from
 * AppConfigCache.getPhonePosition as "lat,lng" in plain degrees, with no 1,000,000 scaling.
 */
public class NaviLauncher {
    Activity activity;
    String phoneCity;
    LatLng savedPosition;

    public NaviLauncher(Activity activity) {
        this.activity = activity;

        AppConfigCache appConfigCache = new AppConfigCache();
        String phonePosition = appConfigCache.getPhonePosition();
        // With no stored position, savedPosition stays null. A string without a comma, or with
        // non-numeric parts, throws here.
        if (phonePosition != null) {
            String[] split = phonePosition.split(",");
            savedPosition = new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
        }
        phoneCity = appConfigCache.getPhoneCity();
    }

    /**
     * At 3000 m or more it uses navi with the destination only, from 1000 m up to 3000 m bikenavi,
     * and under 1000 m walknavi.
     */
    private void navigateByBaidu(LatLng destination, LatLng origin) {
        if (destination == null || origin == null) {
            ToastUtil.show(activity, activity.getString(R.string.navi_no_position));
            return;
        }
        Uri parse;
        // Both ends pass through offsetCoordinate, while the distance below is measured in metres
        // on the unconverted points.
        double[] offsetCoordinate = MapUtils.offsetCoordinate(destination.latitude, destination.longitude);
        double[] offsetCoordinate2 = MapUtils.offsetCoordinate(origin.latitude, origin.longitude);
        float calculateLineDistance = AMapUtils.calculateLineDistance(new LatLng(destination.latitude, destination.longitude), new LatLng(origin.latitude, origin.longitude));
        try {
            Intent intent = new Intent();
            // For example, 2500 m fails the first test and passes the second, so bikenavi is
            // opened.
            if (calculateLineDistance >= 3000.0f) {
                parse = Uri.parse("baidumap://map/navi?location=" + offsetCoordinate[0] + "," + offsetCoordinate[1]);
            } else if (calculateLineDistance >= 1000.0f && calculateLineDistance < 3000.0f) {
                parse = Uri.parse("baidumap://map/bikenavi?origin=" + offsetCoordinate2[0] + "," + offsetCoordinate2[1] + "&destination=" + offsetCoordinate[0] + "," + offsetCoordinate[1]);
            } else {
                parse = Uri.parse("baidumap://map/walknavi?origin=" + offsetCoordinate2[0] + "," + offsetCoordinate2[1] + "&destination=" + offsetCoordinate[0] + "," + offsetCoordinate[1]);
            }
            intent.setData(parse);
            // Restricting the intent to this package keeps the URI from being handled by another
            // app. If this package cannot handle it, resolveActivity returns null and nothing
            // happens.
            intent.setPackage("com.baidu.BaiduMap");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void navigateByAmap(LatLng destination, LatLng origin) {
        if (destination == null || origin == null) {
            ToastUtil.show(activity, activity.getString(R.string.navi_no_position));
            return;
        }
        try {
            // Sends the destination unconverted; the origin is only checked for null and is not
            // included in the URI.
            String amapUri = "androidamap://navi?sourceApplication=安全手表&lat=" + destination.latitude + "&lon=" + destination.longitude + "&dev=0&style=0";
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(amapUri));
            intent.setPackage("com.autonavi.minimap");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * latLng is the destination, and str is passed to the dialog as its last argument.
     */
    public void showNaviChooser(final LatLng latLng, String str) {
        new NaviAppDialog(activity, new NaviAppDialog.NaviAppListener() {
            @Override
            public void onNaviAppSelected(String name) {
                // If the selected app is installed, the chooser goes straight to it. If
                // com.baidu.BaiduMap is selected but not installed, its store page opens only when
                // com.autonavi.minimap is also missing; otherwise control falls through to
                // navigateByAmap. An unknown name, or com.autonavi.minimap selected but not
                // installed, opens the store page for com.autonavi.minimap.
                if ("com.baidu.BaiduMap".equals(name) && DisplayUtils.isPackageInstalled(activity, "com.baidu.BaiduMap")) {
                    navigateByBaidu(latLng, savedPosition);
                    return;
                } else if ("com.baidu.BaiduMap".equals(name) && !DisplayUtils.isPackageInstalled(activity, "com.baidu.BaiduMap") && !DisplayUtils.isPackageInstalled(activity, "com.autonavi.minimap")) {
                    ToastUtil.show(activity, activity.getString(R.string.navi_download_map_notice));
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.baidu.BaiduMap"));
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    } else {
                        ToastUtil.show(activity, activity.getString(R.string.navi_download_map_error));
                    }
                } else if ((!"com.autonavi.minimap".equals(name) && !"com.baidu.BaiduMap".equals(name)) || !DisplayUtils.isPackageInstalled(activity, "com.autonavi.minimap")) {
                    ToastUtil.show(activity, activity.getString(R.string.navi_download_map_notice));
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.autonavi.minimap"));
                    if (intent2.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent2);
                    } else {
                        ToastUtil.show(activity, activity.getString(R.string.navi_download_map_error));
                    }
                } else {
                    navigateByAmap(latLng, savedPosition);
                    return;
                }
            }
        }, activity.getString(R.string.map_navi_describtion), str).show();
    }
}
