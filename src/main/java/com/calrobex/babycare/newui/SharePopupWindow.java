/*
 * Shows a popup grid, three columns wide, for sharing one image. The first cell saves the image to
 * the album, and the rest list apps that accept an image through ACTION_SEND. The caller must set
 * path, the file decoded for saving, and photoUri, the stream sent to the chosen app, before an
 * item is tapped. Tapping any item closes the popup first.
 */
package com.calrobex.babycare.newui;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrobex.babycare.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class SharePopupWindow extends BasePopupWindow {
    BaseQuickAdapter adapter;
    PackageManager packageManager;
    String path;
    Runnable runnable;
    Uri photoUri = null;

    /**
     * Touches outside do not close the popup. Only the cancel text or an item tap closes it.
     */
    public SharePopupWindow(Context context) {
        super(context);
        setAllowDismissWhenTouchOutside(false);

    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    /**
     * Builds the list once when the content view is created. Apps installed later do not appear
     * unless a new view is built.
     */
    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.pop_share);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        packageManager = getContext().getPackageManager();
        adapter = new BaseQuickAdapter<AppInfo, BaseViewHolder>(R.layout.pop_share_item) {
            @Override
            protected void convert(BaseViewHolder helper, AppInfo item) {
                helper.setImageDrawable(R.id.img_logo, item.getLogo());
                helper.setText(R.id.tv_name, item.getName());
            }
        };
        rvList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvList.setAdapter(adapter);
        List<ResolveInfo> resolveInfos = getShareApps(getContext());
        List<AppInfo> appInfos = new ArrayList<>();
        // Position 0 is the save-to-album entry that the click handler expects.
        AppInfo save = new AppInfo();
        save.setLogo(getContext().getResources().getDrawable(R.drawable.icon_save_album));
        save.setName(getContext().getString(R.string.save_album));
        appInfos.add(save);
        // Package and activity names are kept so the click handler can target that exact activity.
        for (ResolveInfo r : resolveInfos) {
            AppInfo appInfo = new AppInfo();
            appInfo.setLogo(r.loadIcon(packageManager));
            appInfo.setName(r.loadLabel(packageManager).toString());
            appInfo.setPkName(r.activityInfo.packageName);
            appInfo.setaName(r.activityInfo.name);
            appInfos.add(appInfo);
        }
        adapter.setNewData(appInfos);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Position 0 has no package or activity names, so it returns before the intent is built.
        // Every other position sends photoUri to its stored component with a read grant.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                if (position == 0) {// save
                    addBitmapToAlbum();
                    return;
                }
                AppInfo itemData = (AppInfo) adapter.getItem(position);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setComponent(new ComponentName(itemData.getPkName(), itemData.getaName()));
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, photoUri);
                getContext().startActivity(intent);
            }
        });
        return view;
    }

    public List<ResolveInfo> getShareApps(Context context) {
        List<ResolveInfo> mApps;
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        PackageManager pManager = context.getPackageManager();
        mApps = pManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return mApps;
    }


    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    /**
     * Adds a JPEG row named "shot" to the external image store, then writes the bitmap decoded
     * from path into it at quality 100. If the insert returns null or the stream cannot be opened,
     * nothing is written.
     */
    void addBitmapToAlbum() {

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "shot");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // From Android 10 the media store takes a relative folder and refuses a file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        } else {
            contentValues.put(MediaStore.Images.Media.DATA,
                    Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/shot");
        }
        // On Android 10 and above the row goes to DCIM through RELATIVE_PATH. Older versions give
        // the full path through the DATA column.
        Uri imageUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        Bitmap photo = BitmapFactory.decodeFile(path);


        OutputStream fos = null;
        if (imageUri != null) {
            try {
                fos = getContext().getContentResolver().openOutputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fos != null) {
                photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
