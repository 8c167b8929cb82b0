/*
 * Shows a floating info bubble over the map for one selected device position, filled from either a
 * live location or a track point. createWindow must run first: it inflates the bubble, adds it to
 * the activity's container and fills the InfoWindowHolder that every other method reads.
 * showLocation fills the fields, stores the point's LatLng as the root view's tag and places the
 * bubble above the point's screen position. repositionIfShowing and the navigate button later read
 * that tag back. The pinned flag carries the vertical gap chosen by the last animated placement
 * into later repositions.
 */
package com.selravan.kids.mvp.location;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.SocketClient;
import app.util.ToastUtil;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.selravan.kids.activities.LocusMapActivity;
import com.selravan.kids.network.socket.response.LocationResult;
import com.selravan.kids.network.socket.response.LocusResult;
import com.selravan.kids.xsl.R;

public class InfoWindowPresenter {
    private LocusMapActivity context;
    private String deviceName;
    /**
     * Pixel value converted from 106 dp in the constructor, so positionWindow shifts the bubble
     * left by it to centre it on the point; the same holds for the two offsets below (10 dp and 45
     * dp).
     */
    private final int halfWidthDp;
    private int pointerOffsetDp;
    private int bubbleOffsetDp;
    private InfoWindowHolder views;
    /**
     * True when the last animated placement used the small 10 dp gap; hide clears it.
     */
    private boolean pinned;

    public InfoWindowPresenter(LocusMapActivity activity, String deviceName) {

        context = activity;
        this.deviceName = deviceName;
        bubbleOffsetDp = DensityUtil.dpToPx(activity, 45);
        pointerOffsetDp = DensityUtil.dpToPx(activity, 10);
        halfWidthDp = DensityUtil.dpToPx(activity, 106);
    }

    /**
     * Types 1, 2 and 3 set the GPS, base-station and Wi-Fi icon and store the matching label
     * string as the view's tag; any other value leaves the view's previous icon and tag.
     */
    private void setLocationTypeIcon(ImageView iconView, int positionType) {
        switch (positionType) {
            case 1:
                iconView.setImageResource(R.drawable.showinfo_satellite_image);
                iconView.setTag(context.getString(R.string.gps_location));
                break;
            case 2:
                iconView.setImageResource(R.drawable.showinfo_tracksign_image);
                iconView.setTag(context.getString(R.string.base_station_location));
                break;
            case 3:
                iconView.setImageResource(R.drawable.infowindow_positiontype_wifi);
                iconView.setTag(context.getString(R.string.wifi_location));
                break;
        }
    }

    /**
     * A positive level takes priority over percent: levels 1 to 4 pick battery_0 to battery_3 and
     * anything above 4 picks battery_4. With level 0 or below the percent thresholds decide, for
     * example 60 gives battery_3 and 40 gives battery_1.
     */
    public static void bindBattery(ImageView imageView, TextView textView, int percent, int level) {
        textView.setText(percent + "%");
        textView.setTag(percent + "%");

        if (level > 0) {
            switch (level) {
                case 1:
                    imageView.setBackgroundResource(R.drawable.battery_0);
                    break;
                case 2:
                    imageView.setBackgroundResource(R.drawable.battery_1);
                    break;
                case 3:
                    imageView.setBackgroundResource(R.drawable.battery_2);
                    break;
                case 4:
                    imageView.setBackgroundResource(R.drawable.battery_3);
                    break;
                default:
                    imageView.setBackgroundResource(R.drawable.battery_4);
                    break;
            }
        } else {
            if (percent >= 79) {
                imageView.setBackgroundResource(R.drawable.battery_4);
            } else if (percent >= 56) {
                imageView.setBackgroundResource(R.drawable.battery_3);
            } else if (percent >= 42) {
                imageView.setBackgroundResource(R.drawable.battery_2);
            } else if (percent >= 35) {
                imageView.setBackgroundResource(R.drawable.battery_1);
            } else {
                imageView.setBackgroundResource(R.drawable.battery_0);
            }
        }
    }

    /**
     * Turns a compact "yyyyMMddHHmmss" string into "yyyy-MM-dd  HH:mm": the four inserts give
     * "yyyy-MM-dd  HH:mmss" and the delete drops the seconds. The input needs at least 10
     * characters, or the insert at index 14 throws.
     */
    public static void formatDateTime(TextView dateView, String datetime) {
        StringBuilder sb = new StringBuilder(datetime);
        sb.insert(4, '-').insert(7, '-').insert(10, "  ").insert(14, ':');
        sb.delete(sb.length() - 2, sb.length());
        dateView.setText(sb.toString());
    }

    /**
     * The bubble's bottom edge goes above the point's screen position, 10 dp above it when overlap
     * is false, or when the bubble is pinned and this is not an animated show, and 45 dp above
     * otherwise. If the projection throws, the error is printed and the bubble stays where it was.
     */
    private void positionWindow(LatLng latLng, boolean animate, boolean overlap, AMap aMap, MapView mapView) {
        Point infoPoint = null;
        try {
            infoPoint = aMap.getProjection().toScreenLocation(latLng);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (infoPoint != null) {
            if (!overlap || (pinned && !animate)) {
                views.root.setTranslationY(infoPoint.y - pointerOffsetDp - views.root.getHeight());
            } else {
                views.root.setTranslationY(infoPoint.y - bubbleOffsetDp - views.root.getHeight());
            }
            views.root.setTranslationX(infoPoint.x - halfWidthDp);
            if (animate) {
                // Records which gap this show used, so repositionIfShowing, which always passes
                // overlap true and animate false, keeps the small gap for a pinned bubble instead
                // of jumping to 45 dp.
                pinned = !overlap;
                views.root.setVisibility(View.VISIBLE);

                // Brings the bubble to full opacity and scale over 400 ms.
                views.root.animate().alpha(1f).alphaBy(0.0f).scaleX(1.0f).scaleXBy(0.0f)
                        .scaleY(1.0f).scaleYBy(0.0f).setDuration(400).start();
            }
        }
    }

    public void createWindow() {
        views = new InfoWindowHolder();
        View root =
                View.inflate(context, R.layout.reai_info_window, null);
        // The bubble is fixed at 230 by 140 dp inside the activity's container.
        context.getInfoWindowContainer().addView(root, new FrameLayout.LayoutParams(DensityUtil.dpToPx(context, 230
        ), DensityUtil.dpToPx(context, 140f)));
        views.root = root;
        views.satelliteIcon = (ImageView) root.findViewById(R.id.infowindow_satellite_iv);
        views.nameText = (TextView) root.findViewById(R.id.infowindow_name_tv);
        views.addressText = (TextView) root.findViewById(R.id.infowindow_address_tv);
        views.dateText = (TextView) root.findViewById(R.id.infowindow_date_tv);
        views.batteryText = (TextView) root.findViewById(R.id.infowindow_battery_tv);
        views.batteryIcon = (ImageView) root.findViewById(R.id.infowindow_battery_iv);
        views.navigateView = root.findViewById(R.id.navigate_view);
        views.powerOffView = root.findViewById(R.id.poweroff_tv);
        views.navigateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was set by the last showLocation; without network only a toast is shown.
                LatLng latLng = (LatLng) views.root.getTag();
                if (SocketClient.isNetworkConnected(context)) {
                    context.showLocationAddress(latLng,deviceName);
                } else {
                    ToastUtil.show(context, context.getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * Called when the map view changes, so a visible bubble follows its point without replaying
     * the animation.
     */
    public void repositionIfShowing(AMap aMap, MapView mapView) {
        if (isShowing()) {
            LatLng latLng = (LatLng) views.root.getTag();
            positionWindow(latLng, false, true, aMap, mapView);
        }
    }

    /**
     * An empty address clears the text and hands the TextView to the activity to fill in. Status 2
     * shows the power-off view. Overlap is true here, so a live location always sits 45 dp above
     * its point and leaves the bubble unpinned.
     */
    public void showLocation(LocationResult.Data data, AMap aMap, MapView mapView) {
        views.nameText.setText(deviceName);
        if (!TextUtils.isEmpty(data.address)) {
            views.addressText.setText(data.address);
        } else {
            views.addressText.setText("");
            context.loadLocationAddress(data,views.addressText);
        }
        formatDateTime(views.dateText, data.datetime);
        bindBattery(views.batteryIcon, views.batteryText, data.battery, data.batteryBar);
        setLocationTypeIcon(views.satelliteIcon, data.positiontype);
        views.root.setTag(data.latlng);
        setPowerOffVisible(data.status == 2);
        positionWindow(data.latlng, true, true, aMap, mapView);
    }

    /**
     * The power-off view is always hidden for track points.
     */
    public void showLocation(LocusResult.Data data, AMap aMap, MapView mapView) {
        views.nameText.setText(deviceName);
        if (!TextUtils.isEmpty(data.address)) {
            views.addressText.setText(data.address);
        } else {
            views.addressText.setText("");
            context.loadLocusAddress(data,views.addressText);
        }
        formatDateTime(views.dateText, data.dateTime);
        bindBattery(views.batteryIcon, views.batteryText, data.battery, data.batteryBar);
        setLocationTypeIcon(views.satelliteIcon, data.positiontype);
        views.root.setTag(data.latlng);
        setPowerOffVisible(false);
        // Overlap is true for a point that lacks a next or previous neighbour. Such a point gets
        // the 45 dp gap, and an inner point gets the 10 dp gap and pins the bubble.
        boolean overlap = data.next == null || data.pre == null;
        positionWindow(data.latlng, true, overlap, aMap, mapView);
    }

    /**
     * Ignored while the bubble is hidden, so only a visible bubble has its time replaced.
     */
    public void updateTime(String datetime) {
        if (isShowing()) {
            formatDateTime(views.dateText, datetime);
        }
    }

    public void hide(boolean animate) {
        if (isShowing()) {
            views.root.setVisibility(View.INVISIBLE);
            pinned = false;
        }
    }

    public void setPowerOffVisible(boolean visible) {
        views.powerOffView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Reads the root view's visibility, so it fails if createWindow has not run.
     */
    public boolean isShowing() {
        return views.root.getVisibility() == View.VISIBLE;
    }

    static class InfoWindowHolder {
        public View root, powerOffView, navigateView;
        public ImageView batteryIcon, satelliteIcon;
        public TextView nameText, addressText, dateText, batteryText;
    }
}
