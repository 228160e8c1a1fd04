/*
 * Shows a full-screen list of three map apps and, when a row is tapped, hands the stored
 * destination to the chosen app through that app's own URI. The constructor keeps the name,
 * latitude and longitude and builds the rows from MAPS. A row click closes the popup and passes
 * the row position to navigate, which picks the URI scheme and target package by that same index.
 * Cancel and the shaded area only close the popup.
 */
package com.obleto.jingxiang.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ToastUtils;

/**
 * 选择导航地图：用已安装的高德、百度或腾讯地图导航到商家（坐标为高德坐标系）。
 */
public class ChooseMapPop extends PopupWindow implements View.OnClickListener {

    /**
     * Row order is the index navigate switches on and also the name shown in the not-installed
     * message, so any reordering here must match its cases.
     */
    private static final String[] MAPS = {"高德地图", "百度地图", "腾讯地图"};

    private final Context context;
    private final String name;
    private final String lat;
    private final String lng;

    public ChooseMapPop(Context context, String name, String lat, String lng) {
        this.context = context;
        // A null name becomes empty so the destination label never carries the text "null".
        this.name = name == null ? "" : name;
        this.lat = lat;
        this.lng = lng;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_option, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("选择导航地图");
        view.findViewById(R.id.v_pop_shade).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ListView lvOption = (ListView) view.findViewById(R.id.lv_option);
        lvOption.setAdapter(new ArrayAdapter<>(context, R.layout.item_pop_option, MAPS));
        lvOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes first, so the popup does not stay open behind the launched app or the
                // toast.
                dismiss();
                navigate(position);
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void navigate(int which) {
        String app = context.getString(R.string.app_name);
        String uri;
        String pkg;
        switch (which) {
            case 0:
                // The app name and place name are URI-encoded, while lat and lng are appended as
                // given.
                uri = "androidamap://navi?sourceApplication=" + Uri.encode(app) + "&poiname=" + Uri.encode(name)
                        + "&lat=" + lat + "&lon=" + lng + "&dev=0";
                pkg = "com.autonavi.minimap";
                break;
            case 1:
                // The whole "name:…|latlng:…" value is encoded as one parameter, and
                // coord_type=gcj02 tells this app that the coordinates are in the GCJ-02 system.
                uri = "baidumap://map/direction?destination=" + Uri.encode("name:" + name + "|latlng:" + lat + "," + lng)
                        + "&coord_type=gcj02&mode=driving";
                pkg = "com.baidu.BaiduMap";
                break;
            // Any position other than 0 or 1 lands here; the list has only three rows, so this is
            // row 2.
            default:
                uri = "qqmap://map/routeplan?type=drive&to=" + Uri.encode(name) + "&tocoord=" + lat + "," + lng
                        + "&referer=" + Uri.encode(app);
                pkg = "com.tencent.map";
                break;
        }
        try {
            // setPackage sends the intent only to that app, so a missing app raises
            // ActivityNotFoundException instead of some other handler opening the link.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg));
        } catch (ActivityNotFoundException e) {
            // which is 0 to 2 and indexes MAPS directly; for example, 1 puts the second map name
            // into the message.
            ToastUtils.show(context, "您尚未安装" + MAPS[which]);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
