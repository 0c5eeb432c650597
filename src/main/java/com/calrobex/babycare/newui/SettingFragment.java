/*
 * Drives the settings screen: it opens child screens, shows the app version, device name and unit,
 * lets the user pick or shoot a header picture, and exports diary records as CSV. Picking a
 * picture runs in order: selectImg asks for storage permission and prepares photoUri, itemsOnClick
 * starts the camera or gallery, and onActivityResult fixes rotation and sends the image to
 * cropping. setPicToView then saves the crop and sets the "isBg" flag, which initData reads on the
 * next start to load the header. The static photoUri is the shared state that carries the image
 * across these steps.
 */
package com.calrobex.babycare.newui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calrobex.babycare.R;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.entity.DiaryRecord;
import com.calrobex.babycare.relative.DrawableTextView;
import com.calrobex.babycare.util.Global;
import com.hjq.image.ImageLoader;
import com.soundcloud.android.crop.Crop;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.util.Bitmap.BitmapUtil;
import com.util.Bitmap.Location;
import com.util.Bitmap.PhotoUtil;
import com.util.Bitmap.SelectPicPopupWindow;
import com.util.File.FileTools;
import com.util.Toast.ToastUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

/**
 * Must be shown as a child of HomeFragment, since every navigation click casts getParentFragment()
 * to that type.
 */
public class SettingFragment extends BaseFragment {
    /**
     * Set only in setPicToView, to the name the cropped header is saved under.
     */
    String fileName;
    /**
     * Static, so it is shared by every instance of this fragment. It is rewritten at each step of
     * the pick, shoot and crop flow and is read again in onActivityResult.
     */
    public static Uri photoUri;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    Unbinder unbinder;
    @BindView(R.id.tv_baby)
    DrawableTextView tvBaby;
    @BindView(R.id.tv_export)
    DrawableTextView tvExport;
    @BindView(R.id.tv_device)
    DrawableTextView tvDevice;
    @BindView(R.id.tv_version)
    DrawableTextView tvVersion;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.ll_unit)
    LinearLayout llUnit;
    @BindView(R.id.ll_device)
    LinearLayout llDevice;
    @BindView(R.id.ll_version)
    LinearLayout llVersion;

    @BindView(R.id.tv_unit)
    DrawableTextView tvUnit;
    /**
     * Created lazily on the first granted permission in selectImg and reused after that.
     */
    private SelectPicPopupWindow menuWindow;
    /**
     * Handles the two buttons of the picture popup. The popup is dismissed first so it is gone
     * before the camera or gallery opens.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // A Developer_Mode value strictly between 5 and 7 also opens the developer
                    // input dialog. The camera still starts after it, so both appear.
                    if (MyApp.Developer_Mode > 5 && MyApp.Developer_Mode < 7) {
                        inputTitleDialog();
                    }
                    // Keeps the Uri that the helper returns, so onActivityResult can read the
                    // camera output from photoUri.
                    photoUri = BitmapUtil.startCamearPicCut(SettingFragment.this, photoUri);
                    break;
                // The gallery result comes back as Crop.REQUEST_PICK in onActivityResult.
                case R.id.btn_pick_photo:
                    BitmapUtil.CropPickImage(SettingFragment.this);
                    break;
                default:
                    break;
            }

        }

    };


    /**
     * Returning 0 tells the base class this screen has no title bar.
     */
    @Override
    protected int getTitleBarId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    /**
     * Wires each row to its screen and fills in the version text. The view fields must already be
     * bound by onCreateView.
     */
    @Override
    protected void initView() {
        tvBaby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeFragment) getParentFragment()).startBrotherFragment(new BabyListFragment());
            }
        });

        llUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeFragment) getParentFragment()).startBrotherFragment(new UnitFragment());
            }
        });
        llVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeFragment) getParentFragment()).startBrotherFragment(new VersionFragment());
            }
        });
        llDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeFragment) getParentFragment()).startBrotherFragment(new DeviceFragment());
            }
        });
        // The keyboard is hidden before the permission request and the popup appear.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软件盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                selectImg(v, imm);

            }
        });
        tvExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExportCSV();
            }
        });


        // The version name falls back to an empty string if the package lookup throws and info
        // stays null.
        PackageManager manager = getActivity().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = "";
        if (info != null) {
            version = info.versionName;
        }
        tvVersion.setText(version);

    }

    /**
     * Restores a header picture saved earlier by setPicToView. It loads from Global.BASE_PATH +
     * "bg.jpg" only when the "isBg" flag in the "bg" preferences is true.
     */
    @Override
    protected void initData() {
        SharedPreferences preferences = getActivity().getSharedPreferences("bg", Context.MODE_PRIVATE);
        Boolean isBg = preferences.getBoolean("isBg", false);
        if (isBg) {
            String newpath = Global.BASE_PATH + "bg.jpg";
            ImageLoader.loadImage(ivHead, newpath);
        }
    }

    /**
     * ButterKnife binds after the base class inflates the layout, so the fields are set before
     * initView runs. The Unbinder is kept for onDestroyView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here clears the view references when the view is destroyed.
        unbinder.unbind();
    }

    /**
     * Shows a free-text dialog whose confirmed value is stored as "DeveloperMac" in the "sp"
     * preferences. onSupportVisible shows that value in the device row. commit writes it
     * synchronously.
     */
    private void inputTitleDialog() {
        final EditText inputServer = new EditText(getActivity());
        inputServer.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("开发者输入").setView(inputServer).setNegativeButton(
                "取消", null);

        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sp = getActivity().getSharedPreferences("sp", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("DeveloperMac", inputServer.getText().toString());
                        ed.commit();
                    }
                });
        builder.show();
    }

    /**
     * Requests storage permission and, once granted, prepares photoUri for cache1.jpg in
     * Global.BASE_PATH before showing the popup. v and imm are not used inside.
     */
    private void selectImg(final View v, final InputMethodManager imm) {
        // A one-element array, so the anonymous Consumer can change a flag the method declares.
        final boolean[] isStorage = {false};
        // requestEach emits one Permission per requested name. Only WRITE_EXTERNAL_STORAGE is
        // asked for, so accept runs once per request.
        new RxPermissions(getActivity())
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.name.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            isStorage[0] = true;
                        }
                        // A denial goes to one of the two branches below. They differ only in
                        // shouldShowRequestPermissionRationale, and both show the same toast.
                        if (permission.granted) {
                            if (isStorage[0]) {
                                File file1 = null;// 设置图片路径
                                try {
                                    file1 = FileTools.getFileDirAndFileName(Global.BASE_PATH, "cache1.jpg");
                                    // On API 24 and above a content Uri is built with the package
                                    // name plus ".fileprovider" as authority, the same authority
                                    // onActivityResult and ExportCSV use. Older versions use a
                                    // plain file Uri.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                                        try {
                                            photoUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file1);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtil.showToast(getActivity(), "Failed to create file");
                                            return;
                                        }

                                    } else {
                                        photoUri = Uri.fromFile(file1);
                                    }

                                } catch (IOException e) {
                                    ViewGroup viewGroup = (ViewGroup) findViewById(R.id.content).getRootView();
                                    ToastUtil.showToast(getActivity(), "Failed to create file");
                                    return;
                                }

                                // The popup keeps itemsOnClick as its listener, so one instance
                                // serves every later tap.
                                if (menuWindow == null) {
                                    menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
                                }
                                menuWindow.toggleBright();
                                // Anchored to the image view at the bottom centre. The navigation
                                // bar height is the vertical offset, which lifts it above that
                                // bar.
                                menuWindow.showAtLocation(findViewById(R.id.img), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Location.getNavigationBarHeight(getActivity()));

                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //拒绝了权限请求，你可以在那里处理。
                            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.content).getRootView();
                            ToastUtil.showToast(getActivity(), getString(R.string.permissions_refuse));

                        } else {
                            //用户在权限请求框中选择了“不再询问”，请引导至应用设置修改权限
                            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.content).getRootView();
                            ToastUtil.showToast(getActivity(), getString(R.string.permissions_refuse));
                        }
                    }
                });
    }

    /**
     * Request code 1 is the camera result, Crop.REQUEST_PICK the gallery result, and
     * Crop.REQUEST_CROP the crop result. Non-OK result codes are ignored in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 拍照
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // amendRotatePhoto returns a file path. It is wrapped back into a Uri, a
                    // content Uri on API 24 and above, before cropping.
                    String path = PhotoUtil.amendRotatePhoto(photoUri, getContext());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                        photoUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(path));
                    } else {
                        photoUri = Uri.fromFile(new File(path));
                    }
                    // The cropper's result comes back as Crop.REQUEST_CROP and is handled by
                    // setPicToView.
                    BitmapUtil.beginCrop(this, photoUri);
                }
                break;

            // 裁剪
            case Crop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    setPicToView(data);
                }
                break;
            case Crop.REQUEST_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    // Unlike the camera case, the source is the Uri returned by the gallery, not
                    // the stored photoUri.
                    String path = PhotoUtil.amendRotatePhoto(data.getData(), getContext());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                        photoUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(path));
                    } else {
                        photoUri = Uri.fromFile(new File(path));
                    }
                    BitmapUtil.beginCrop(this, photoUri);
                }
                break;
        }
    }

    /**
     * Refreshes the device and unit rows each time the fragment becomes visible, so values changed
     * on other screens or in the developer dialog show up. A missing "DeveloperMac" shows as empty
     * text.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        //刷新设备
        SharedPreferences sp = getActivity().getSharedPreferences("sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        String name = sp
                .getString("DeveloperMac", null);
        if (name != null) {
            tvDevice.setText(name);
        } else {
            tvDevice.setText("");
        }
        //刷新单位
        switch (MyApp.loginUser.getUnitType()) {
            // Unit type 0 to 3 maps to a fixed label, for example 1 shows "lb,in". Any other value
            // clears the text.
            case 0:
                tvUnit.setText("kg,cm");
                break;
            case 1:
                tvUnit.setText("lb,in");
                break;
            case 2:
                tvUnit.setText("oz,in");
                break;
            case 3:
                tvUnit.setText("lb:oz,in");
                break;
            default:
                tvUnit.setText(null);
                break;
        }
    }

    /**
     * Decodes the cropped image and saves it as bg.jpg under the app's files directory in "img/".
     * The header is shown and "isBg" set only when SaveBitmap returns a result.
     */
    private void setPicToView(Intent picData) {
        Uri uri = Crop.getOutput(picData);
        Bitmap photo = null;
        if (uri != null) {
            try {
                // On IOException photo stays null and nothing below runs.
                photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (photo != null) {
                String cacheDir = getContext().getFilesDir().getPath() + "/img/";

                fileName = "bg.jpg";
                // ss holds a directory part and a file part, joined into the path loaded below. A
                // null result leaves the header and the flag unchanged.
                String[] ss = BitmapUtil.SaveBitmap(cacheDir, photo, fileName);
                File file = new File(cacheDir);
                BitmapUtil.SaveBitmapFile(photo, cacheDir, new File(file, fileName));
                if (ss == null) {

                    return;
                }
                String newpath = ss[0] + ss[1];
                ImageLoader.loadImage(ivHead, newpath);
                // apply writes the flag asynchronously. initData reads it on a later start.
                SharedPreferences preferences = getActivity().getSharedPreferences("bg", Context.MODE_PRIVATE);
                preferences.edit().putBoolean("isBg", true).apply();

            }
        }
    }

    /**
     * Builds a CSV of all DiaryRecord rows on a new thread. It writes the file to the cache
     * directory and offers it through a share chooser.
     */
    private void ExportCSV() {
        new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                String s = "";
                //查询数据
                List<DiaryRecord> growRecordList = LitePal.findAll(DiaryRecord.class);

                // Each record becomes one line of six quoted fields, in the same order as the
                // header row below.
                for (int i = 0; i < growRecordList.size(); i++) {
                    DiaryRecord growRecord = growRecordList.get(i);
                    String uid = growRecord.getUserId() + "";
                    String date = growRecord.getDateStr();
                    String weight = growRecord.getKgWeight() + "kg";
                    // Height and head width are divided by 10. For example, a stored 505 gives
                    // "50.5cm". Weight is used as stored with "kg" added.
                    String height = Float.valueOf(growRecord.getCmHeight()) / 10.0F + "cm";
                    String headWid = Float.valueOf(growRecord.getHeadWid()) / 10.0F + "cm";
                    // Quotes in the diary are doubled, as CSV reads them inside a quoted field.
                    String diary = growRecord.getDiaryStr().replace("\"", "\"\"");
                    String csv = "\"" + uid + "\",\"" + date + "\",\"" + weight + "\",\"" + height + "\",\"" + headWid + "\",\"" + diary + "\"";
                    // Lines end with "\n". With no records, the file holds only the header row.
                    s += csv + "\n";
                }

                String binary = "\"Name\",\"Time\",\"Weight\",\"Height\",\"Head circumference\",\"Diary\"\n"
                        + s;
                File file = null;
                // The file goes to cacheDir/babygrowing, named "data" plus a 14-digit
                // yyyyMMddHHmmss timestamp plus ".csv". mkdirs also creates the folder on the
                // first export.
                File root = getContext().getCacheDir();
                if (root.canWrite()) {
                    File dir = new File(root.getAbsolutePath() +
                            "/babygrowing");
                    dir.mkdirs();
                    file = new File(dir, "data" +
                            new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                            + ".csv");
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
//在文件的开始处加入这个字节，告诉excel使用的是utf8（默认以系统默认的方式打开）
                        outputStream.write(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
                        // The text is encoded as UTF-8 after those three marker bytes.
                        outputStream.write(binary.getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                Uri uri = null;
                // On API 24 and above the file is shared through the FileProvider with a read
                // grant for the receiving app. If the Uri cannot be built, the export ends with no
                // chooser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                    try {
                        uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                } else {
                    uri = Uri.fromFile(file);

                }
                intent.putExtra(Intent.EXTRA_SUBJECT, "baby Weight");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("text/csv");
                // The chooser gets an empty title. The subject and CSV type go to whichever app
                // the user picks.
                startActivity(Intent.createChooser(intent, ""));
            }
        }).start();
    }

}
