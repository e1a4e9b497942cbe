/*
 * Adapts a list of ClingDevice entries for a list view, inflating one item_device row per entry
 * and filling it from the device's details. The friendly name given to the constructor is compared
 * with each row's name to choose which row shows the current-device marker.
 */
package com.galbevio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galbevio.app.R;
import com.nesp.android.cling.entity.ClingDevice;

/**
 * 投屏设备列表：每行一个设备的名称，正在投屏的设备（friendlyName）标“当前”。
 */
public class DeviceAdapter extends ArrayAdapter<ClingDevice> {

    private final String friendlyName;

    public DeviceAdapter(Context context, String friendlyName) {
        super(context, R.layout.item_device);
        this.friendlyName = friendlyName;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_device, parent, false);
        }
        String name = getItem(position).getDevice().getDetails().getFriendlyName();
        ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(name);
        // The match is exact and case-sensitive, and a null friendlyName matches no row. The
        // visibility is set on every pass because a reused row may still show the marker from its
        // earlier device.
        convertView.findViewById(R.id.tv_device_current).setVisibility(name.equals(friendlyName) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
