/*
 * Drives the home screen: a drawer list of stored babies, a header with the selected baby's photo,
 * age and serial badge, and a bottom bar that switches between two child fragments in one
 * container. initView wires the clicks and the list adapter. initData creates or recovers the two
 * children and asks for location permission. onSupportVisible reloads users from LitePal and
 * redraws the header and list each time the screen becomes visible. Picking a baby stores it as
 * the app-wide login user, sends its serial number over BLE in a shared byte buffer and refreshes
 * the data child, while the share button snapshots the content layout into a saved file handed to
 * MyShareUtils.
 */
package com.calrobex.babycare.newui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrobex.babycare.R;
import com.calrobex.babycare.UserActivity;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.dbconnect.DBHelper;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.util.Global;
import com.calrobex.babycare.util.TimeUtils;
import com.hjq.image.ImageLoader;
import com.drarebex.permission.PermissionUtils;
import com.drarebex.permission.Utils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.util.Bitmap.BitmapUtil;
import com.util.Toast.ToastUtil;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.litepal.LitePal;

import q.rorbin.badgeview.QBadgeView;

/**
 * Acts as its own bottom-bar listener; the bar is hooked to it in initView.
 */
public class HomeFragment extends BaseFragment implements BottomNavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.onHead)
    ImageView onHead;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.userAgeInfo)
    TextView userAgeInfo;
    @BindView(R.id.userExpandImage)
    ImageView userExpandImage;
    @BindView(R.id.onShare)
    ImageView onShare;
    @BindView(R.id.onAdd)
    ImageView onAdd;
    @BindView(R.id.onAddData)
    ImageView onAddData;
    @BindView(R.id.titlebar)
    LinearLayout titlebar;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.dw)
    DrawerLayout dw;

    @BindView(R.id.bv_home_navigation)
    BottomNavigationView bvHomeNavigation;
    @BindView(R.id.head_layout)
    LinearLayout headLayout;
    Unbinder unbinder;
    @BindView(R.id.ll_layout)
    LinearLayout llLayout;

    /**
     * Two slots indexed by FIRST and SECOND, filled in initData with new or restored children; the
     * cast to DataFragment on a user click depends on slot FIRST holding that type.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    /**
     * Child last shown through the bottom bar; null until the first tab is picked, and passed as
     * the one to hide.
     */
    private SupportFragment currentFragment;


    @Override
    protected int getTitleBarId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragement_home;
    }

    @Override
    protected void initView() {
        // A null tint list keeps the menu icons' own colours instead of tinting them.
        bvHomeNavigation.setItemIconTintList(null);
        bvHomeNavigation.setOnNavigationItemSelectedListener(this);
        onHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header avatar opens the baby list drawer from the start edge.
                dw.openDrawer(Gravity.START);
            }
        });
        onAddData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(new AddRecordFragment());
            }
        });


        rvList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Rows render User objects; a user_id of -1 marks the placeholder row appended in
        // onSupportVisible, drawn with the add icon and no name.
        adapter = new BaseQuickAdapter(R.layout.rv_item) {
            @SuppressLint("SetTextI18n")

            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                User user = (User) item;
                if (user.getUser_id() == -1) {
                    ImageLoader.loadCircleImage((ImageView) helper.getView(R.id.img_head), R.mipmap.ic_add);
                    helper.setText(R.id.tv_name, "");
                    // A recycled row may still carry a baby's badge: an empty badge replaces it.
                    new QBadgeView(HomeFragment.this.getContext()).bindTarget(helper.getView(R.id.img_head));
                } else {
                    // Each bind creates a fresh badge on the avatar showing the baby's serial
                    // number at its top-left corner.
                    QBadgeView rbvUnRead = new QBadgeView(HomeFragment.this.getContext());
                    rbvUnRead.bindTarget(helper.getView(R.id.img_head))
                            .setBadgeNumber(user.getSerialNum())
                            .setBadgeGravity(Gravity.TOP | Gravity.START);
                    rbvUnRead.setBadgeBackgroundColor(Color.parseColor("#A9A9A8"));
                    rbvUnRead.setBadgeTextColor(Color.WHITE);
                    rbvUnRead.setShowShadow(false);

                    helper.setText(R.id.tv_name, user.getName());
                    if (user.getHeadIcon() != null) {


                        // Head icon values are relative to Global.BASE_PATH; a null icon falls
                        // back to the menu icon.
                        ImageLoader.loadCircleImage((ImageView) helper.getView(R.id.img_head), Global.BASE_PATH + user.getHeadIcon());
                    } else {
                        ImageLoader.loadCircleImage((ImageView) helper.getView(R.id.img_head), R.mipmap.icon_menu);
                    }
                }

            }
        };

        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The -1 placeholder opens the user screen; any real row becomes the selected
                // baby.
                User user = (User) adapter.getItem(position);
                if (user.getUser_id() == -1) {
                    startActivity(new Intent(getActivity(), UserActivity.class));
                } else {
                    ((MyApp) getActivity().getApplication()).setLoginUser(user);
                    // data is the same array as MyApp.newUserBuffer, so these writes change the
                    // shared buffer for every later reader.
                    byte[] data = MyApp.newUserBuffer;
                    // Hex-formatting and parsing base 16 gives the serial back unchanged, e.g. 12
                    // -> "c" -> 12; byte 8 gets 80 plus it, so serial 12 gives 92, and sums above
                    // 127 become negative bytes.
                    data[2] = (byte) Integer.parseInt(Integer.toHexString(user.getSerialNum()), 16);
                    data[8] = (byte) (80 + Integer.parseInt(Integer.toHexString(user.getSerialNum()), 16));
                    MyApp.mBluetoothLeService.writeCharacteristic(data);
                    dw.closeDrawers();
                    // Header and data child are redrawn after the login user changes so both show
                    // the new baby.
                    setHead();
                    ((DataFragment) mFragments[FIRST]).refresh();
                }
            }
        });

    }

    /**
     * onSupportVisible dereferences this without a check, so initView must already have set it.
     */
    BaseQuickAdapter adapter;

    /**
     * Fills the header from MyApp.loginUser and does nothing while no user is selected.
     */
    private void setHead() {
        if (MyApp.loginUser == null)
            return;
        if (MyApp.loginUser.getHeadIcon() != null) {
            ImageLoader.loadCircleImage(onHead, Global.BASE_PATH + MyApp.loginUser.getHeadIcon());
        } else {
            ImageLoader.loadCircleImage(onHead, R.mipmap.icon_menu);
        }
        try {
            // Elements 0, 1 and 2 of the distance are paired with the year, month and day strings
            // and zero parts are dropped, e.g. {1, 0, 5} gives 1 year then 5 day; all zeros gives
            // 0 plus the day string.
            long[] date = TimeUtils.getDistanceDate(MyApp.defaultDF.parse(MyApp.loginUser.getBirthdate()), new Date());
            String age = "";
            if (date[0] != 0) {
                age = date[0] + getContext().getString(R.string.year);
            }
            if (date[1] != 0) {
                age += date[1] + getContext().getString(R.string.month);
            }
            if (date[2] != 0) {
                age += date[2] + getContext().getString(R.string.day);
            }
            if (TextUtils.isEmpty(age)) {
                age = "0" + getContext().getString(R.string.day);
            }
            userAgeInfo.setText(age);
            userName.setText(MyApp.loginUser.getName());
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // A new badge is bound to the header avatar on every call, showing the selected baby's
        // serial.
        QBadgeView rbvUnRead = new QBadgeView(getContext());
        rbvUnRead.bindTarget(onHead)
                .setBadgeNumber(MyApp.loginUser.getSerialNum())
                .setBadgeGravity(Gravity.TOP | Gravity.START);
        rbvUnRead.setBadgeBackgroundColor(Color.parseColor("#A9A9A8"));
        rbvUnRead.setShowShadow(false);
        rbvUnRead.setBadgeTextColor(Color.WHITE);


    }

    @Override
    protected void initData() {
        DBHelper dbHelper = new DBHelper(getContext());
        // A DataFragment already attached means the library restored the children after
        // recreation, so they are looked up instead of created twice.
        SupportFragment firstFragment = findChildFragment(DataFragment.class);
        if (firstFragment == null) {
            mFragments[FIRST] = new DataFragment();
            mFragments[SECOND] = new SettingFragment();
            // Adds both children into fl_container with index FIRST shown and SECOND hidden.
            loadMultipleRootFragment(R.id.fl_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND]);


        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题

            // 这里我们需要拿到mFragments的引用,也可以通过getChildFragmentManager.getFragments()自行进行判断查找(效率更高些),用下面的方法查找更方便些
            mFragments[FIRST] = firstFragment;
            mFragments[SECOND] = findChildFragment(SettingFragment.class);
            // In the restored case the data child is shown again, and currentFragment stays null
            // until a tab is picked.
            showHideFragment(firstFragment);
        }

        onAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button opens the record list as a new fragment on the stack.
                start(new RecordListFragment());
            }
        });
        onShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePic();
            }
        });

        // BLE scans for the scale need the location permission, asked for when the home screen starts.
        checkPemission();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding after the base view exists fills the @BindView fields; onDestroyView's unbind
        // sets them back to null.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Any tab switch locks the drawer closed, so the user can no longer swipe the baby list
        // open.
        dw.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        switch (item.getItemId()) {
            case R.id.menu_home:
                headLayout.setVisibility(View.VISIBLE);
                showHideFragment(mFragments[FIRST], currentFragment);
                currentFragment = mFragments[FIRST];
                break;

            case R.id.menu_setting:
                headLayout.setVisibility(View.GONE);
                showHideFragment(mFragments[SECOND], currentFragment);
                currentFragment = mFragments[SECOND];
                break;

        }
        // Returning true shows the tapped item as selected.
        return true;
    }

    /**
     * Runs on every return to this screen, so changes made on the user or record screens show up
     * here.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Global.refresh();
        setHead();
        // All users are reloaded; below 8 a placeholder with user_id -1 is appended, so 3 users
        // give 4 rows and 8 users give 8 rows with no add entry.
        List<User> userList = LitePal.findAll(User.class);

        if (userList.size() < 8) {
            User back = new User();
            back.setUser_id(-1);
            userList.add(back);

        }
        // rvList is null once the views are unbound, hence the check.
        if (rvList != null) {
            rvList.removeAllViews();
        }
        adapter.notifyDataSetChanged();
        adapter.setNewData(userList);
    }

    /**
     * Lets code holding this fragment push another fragment onto its stack.
     */
    public void startBrotherFragment(BaseFragment fragment) {
        start(fragment);
    }

    void sharePic() {
        // A one-element array so the inner callback can change the flag.
        boolean[] ispermission = {false};

        new RxPermissions(getActivity()).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ispermission[0] = true;
                }
                // Only a granted storage permission leads to the share; a denial of either kind
                // does nothing.
                if (permission.granted) {
                    // 用户已经同意该权限
                    if (ispermission[0]) {

                        initShare();
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                }

            }
        });
    }

    void initShare() {

        // The snapshot covers ll_layout only; the two returned strings are passed on as path and
        // image name, which MyShareUtils joins into one file path.
        Bitmap bitmap = CaptureScreen(llLayout);
        String[] path = BitmapUtil.SaveBitmapToSd(getActivity(), bitmap);

        MyShareUtils.shareFile(getActivity(), path[0], path[1]);

        // Frees the pixels once the file is saved; the share works from the file, not this bitmap.
        bitmap.recycle();
    }

    /**
     * Draws the view as it is now into a bitmap of its current size; at 4 bytes per pixel a 1080
     * by 1920 view takes about 8.3 MB, and a view not yet laid out has a zero size, for which
     * createBitmap throws IllegalArgumentException.
     */
    public static Bitmap CaptureScreen(View view) {
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    void checkPemission() {
        //位置
        boolean hasCoarseLocation = PermissionUtils.hasPermission(Utils.getApp(), Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean hasFineLocation = PermissionUtils.hasPermission(Utils.getApp(), Manifest.permission.ACCESS_FINE_LOCATION);
        // The request happens only when at least one of the two location permissions is missing.
        if (!hasCoarseLocation || !hasFineLocation) {
            // 0: 蓝牙权限, 2: 位置权限
            Boolean[] permissionStates = {null, null, null, null};
            new RxPermissions(getActivity()).requestEach(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
            ).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    if (permission.granted) {
                        // 用户已经同意该权限
                        switch (permission.name) {
                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                // Both location permissions write slot 2, so the result reported
                                // last decides its value.
                                permissionStates[2] = true;
                                break;
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        switch (permission.name) {
                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                permissionStates[2] = false;
                                break;
                        }
                    } else {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        switch (permission.name) {
                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                permissionStates[2] = false;
                                break;
                        }
                    }
                    if (permissionStates[0] != null && permissionStates[1] != null && permissionStates[2] != null && permissionStates[3] != null) {
                        if (!permissionStates[0] || !permissionStates[2]) {
                            ToastUtil.showToast(getContext(), getString(R.string.permissions_refuse));
                            finish();
                        }
                    }
                }
            });
        }
    }
}
