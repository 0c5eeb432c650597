package com.calrobex.babycare.newui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrobex.babycare.R;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.relative.RSSIView;
import com.calrobex.babycare.service.BluetoothLeService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices that BluetoothLeService's scan reports, one row per address with its name and
 * signal bars. Tapping a row stores its address as "DeveloperMac" in the "sp" preferences, which
 * SettingFragment shows on return, and goes back.
 */
public class DeviceFragment extends BaseFragment {
    /**
     * The last name and signal strength seen for one address.
     */
    static class Row {
        String name;
        String address;
        int rssi;
    }

    final List<Row> rows = new ArrayList<>();

    final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Row row = rows.get(position);
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.tv_device_name)).setText(row.name != null ? row.name : getString(R.string.ui_base_device_unnamed));
            ((TextView) item.findViewById(R.id.tv_device_address)).setText(row.address);
            // RSSI is negative dBm; setRSSI counts bars from its absolute value.
            ((RSSIView) item.findViewById(R.id.rssi_device)).setRSSI(Math.abs(row.rssi));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSharedPreferences("sp", Context.MODE_PRIVATE).edit()
                            .putString("DeveloperMac", row.address).apply();
                    getActivity().onBackPressed();
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    };

    private final BluetoothLeService.DeviceScanCallback scanCallback = new BluetoothLeService.DeviceScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            // The list is changed only on the main thread.
            MyApp.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    addDevice(device.getName(), device.getAddress(), rssi);
                }
            });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title;
    }

    @Override
    protected void initView() {
        getTitleBar().setTitle(R.string.lbl_device);
        RecyclerView rvDevice = (RecyclerView) findViewById(R.id.rv_device);
        rvDevice.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDevice.setAdapter(adapter);
    }

    /**
     * The service is null until it has connected; then no devices are listed.
     */
    @Override
    protected void initData() {
        if (MyApp.mBluetoothLeService != null) {
            MyApp.mBluetoothLeService.setDeviceScanCallback(scanCallback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (MyApp.mBluetoothLeService != null) {
            MyApp.mBluetoothLeService.setDeviceScanCallback(null);
        }
    }

    /**
     * Updates the row of a known address, or adds one for a new address.
     */
    void addDevice(String name, String address, int rssi) {
        Row row = null;
        for (Row r : rows) {
            if (r.address.equals(address)) {
                row = r;
            }
        }
        if (row == null) {
            row = new Row();
            row.address = address;
            rows.add(row);
        }
        row.name = name;
        row.rssi = rssi;
        adapter.notifyDataSetChanged();
    }
}
