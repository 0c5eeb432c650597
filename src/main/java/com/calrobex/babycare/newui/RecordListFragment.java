/*
 * Shows the logged-in user's growth records as a list, one card per record, with the child's age
 * at the record date, the measurements in the user's chosen units, a computed BMI and the
 * reference ranges for that age. Each time the fragment becomes visible, onSupportVisible reloads
 * the user's records from LitePal, sorts them and hands them to the adapter, whose convert method
 * formats each row. Tapping the footer opens AddRecordFragment for a new record, tapping a row
 * opens it in edit mode, and long-pressing a row offers deletion. ExportCSV writes every stored
 * record to a cache file and opens the system share chooser.
 */
package com.calrobex.babycare.newui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrobex.babycare.R;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.entity.DatePoint;
import com.calrobex.babycare.entity.DiaryRecord;
import com.calrobex.babycare.relative.PopComDialog;
import com.calrobex.babycare.util.Global;
import com.calrobex.babycare.util.TimeUtils;
import com.calrobex.babycare.util.UnitUtil;
import com.hjq.bar.TitleBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class RecordListFragment extends BaseFragment {

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.title)
    TitleBar title;

    /**
     * Created in initView and filled in onSupportVisible, so initView must run before the fragment
     * becomes visible.
     */
    BaseQuickAdapter adapter;
    List<DiaryRecord> diaryRecords;


    @Override
    protected int getTitleBarId() {
        return R.id.title;
    }

    @Override
    protected void initView() {
        // Each row is built from a DiaryRecord using the child's birthdate and the shared tables
        // in Global.
        adapter = new BaseQuickAdapter<DiaryRecord, BaseViewHolder>(R.layout.rv_record_item) {
            @Override
            protected void convert(BaseViewHolder helper, DiaryRecord item) {
                try {
                    // A birthdate that defaultDF cannot parse throws ParseException, which skips
                    // the whole row and leaves its views unset.
                    Date birthDate = MyApp.defaultDF.parse(MyApp.loginUser.getBirthdate());
                    // Records with a zero date are skipped before any view is written.
                    if (item.getDateNum() == 0)
                        return;
                    // distance is read as years, months and days; the month index is years * 12 +
                    // months, so 1 year, 3 months and 10 days looks up month 15 in every table.
                    long[] distance = TimeUtils.getDistanceDate(birthDate, new Date(item.getDateNum()));
                    DatePoint weightDatePoint = DatePoint.getRange(Global.weightPoints, (int) (distance[0] * 12 + distance[1]));
                    DatePoint heightDatePoint = DatePoint.getRange(Global.heightPoints, (int) (distance[0] * 12 + distance[1]));
                    DatePoint headDatePoint = DatePoint.getRange(Global.headPoints, (int) (distance[0] * 12 + distance[1]));
                    DatePoint bmiDatePoint = DatePoint.getRange(Global.bmiPoints, (int) (distance[0] * 12 + distance[1]));
                    DatePoint armDatePoint = DatePoint.getRange(Global.armPoints, (int) (distance[0] * 12 + distance[1]));

                    StringBuilder displayAge = new StringBuilder();
                    // Only non-zero parts are shown, so 0 years, 2 months and 0 days becomes "2"
                    // plus the month string.
                    if (distance[0] != 0)
                        displayAge.append(distance[0]).append(getContext().getString(R.string.year));
                    if (distance[1] != 0)
                        displayAge.append(distance[1]).append(getContext().getString(R.string.month));
                    if (distance[2] != 0)
                        displayAge.append(distance[2]).append(getContext().getString(R.string.day));
                    // When all three parts are zero, the age reads "0" followed by the day string
                    // instead of staying blank.
                    if (TextUtils.isEmpty(displayAge))
                        displayAge.append("0").append(getContext().getString(R.string.day));

                    String rangeW = weightDatePoint.getRange(true);
                    String rangeH = heightDatePoint.getRange(false);
                    String rangeHead = headDatePoint.getRange(false);
                    String rangeArmC = armDatePoint.getRange(false);
                    String rangeBMI = bmiDatePoint.getRange();
                    // The ranges are also stored in the fragment's fields and read back just
                    // below, so the fields always hold the most recently bound row.
                    weightRangeStr = rangeW;
                    heightRangeStr = rangeH;
                    headRangeStr = rangeHead;
                    armRangeStr = rangeArmC;
                    bmiRangeStr = rangeBMI;

                    float w = Float.valueOf(item.getKgWeight());
                    float h = Float.valueOf(item.getCmHeight());
                    // The stored arm and head values are divided by ten before they are formatted.
                    float arm = Float.valueOf(item.getArm()) / 10;
                    float head = Float.valueOf(item.getHeadWid()) / 10;

                    String unitString;

                    // Every non-zero unit type converts arm and head from centimetres to inches
                    // with UnitUtil.cmToinch.
                    if (MyApp.loginUser.getUnitType() != 0) {
                        arm = UnitUtil.cmToinch(arm).floatValue();
                        head = UnitUtil.cmToinch(head).floatValue();
                    }
                    // The English symbols make the decimal separator a dot whatever the device
                    // locale is.
                    DecimalFormat d = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

                    // BMI = weight(kg) / height(m)^2
                    float fbmi = 0;
                    // The guard leaves BMI at 0 when the height is zero. For w = 10 and h = 750, h
                    // / 10 is 75, and 10 / 5625 * 10000 gives about 17.8.
                    if ((h / 10) != 0) {
                        fbmi = ((w) / ((h / 10) * (h / 10)) * 10000);
                    }

                    String wUnit = "kg";
                    // Types 1 to 3 all show lengths in inches and differ only in the weight
                    // suffix. Type 3 has no weight suffix, and type 0 or any other value shows kg
                    // and cm.
                    switch (MyApp.loginUser.getUnitType()) {
                        case 1:
                            wUnit = "lb";
                            unitString = "in";
                            break;
                        case 2:
                            wUnit = "oz";
                            unitString = "in";
                            break;
                        case 3:
                            wUnit = "";
                            unitString = "in";
                            break;
                        default:
                            unitString = "cm";
                            break;
                    }

                    // The height text comes from getUnitHeight, while arm and head use the values
                    // converted above.
                    String heightText = item.getUnitHeight() + unitString;
                    String armText = d.format(arm) + unitString;
                    String headText = d.format(head) + unitString;

                    helper.setText(R.id.tv_weight_range, weightRangeStr)
                            .setText(R.id.tv_height_range, heightRangeStr)
                            .setText(R.id.tv_bmi_range, bmiRangeStr)
                            .setText(R.id.tv_head_range, headRangeStr)
                            .setText(R.id.tv_arm_range, armRangeStr)
                            .setText(R.id.tv_diary, item.getDiaryStr())
                            .setText(R.id.tv_weight, item.getUnitWeight(true) + wUnit)
                            .setText(R.id.tv_height, heightText).setText(R.id.tv_arm, armText)
                            .setText(R.id.tv_date, item.getDateStr())
                            .setText(R.id.tv_bmi, d.format(fbmi))
                            .setText(R.id.tv_age, displayAge.toString())
                            .setText(R.id.tv_head_wid, headText);

                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
        };
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);

        // The footer is the entry point for adding a record.
        View foot = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_foot, null);
        foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(new AddRecordFragment());
            }
        });
        adapter.addFooterView(foot);
        // Editing passes the same DiaryRecord instance to AddRecordFragment; the list is reloaded
        // from the database when this fragment is visible again.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DiaryRecord item = (DiaryRecord) adapter.getItem(position);
                AddRecordFragment fragment = new AddRecordFragment();
                fragment.isEdit = true;
                fragment.diaryRecord = item;
                start(fragment);
            }
        });

        // Returning true consumes the long press, so the item click listener does not also fire.
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                DiaryRecord item = (DiaryRecord) adapter.getItem(position);
                PopComDialog deleteDialog = new PopComDialog(getActivity());
                deleteDialog
                        .setPopupGravity(Gravity.CENTER);
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(deleteDialog.getContentView(),
                        "alpha", 0f, 1f, 1000f);
                deleteDialog.setShowAnimator(anim1);
                deleteDialog.showPopupWindow();
                deleteDialog.setContent(getString(R.string.operation_delete));
                deleteDialog.onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only the confirm button deletes: the row is removed from the database by
                        // id and from the adapter at the position captured when the press began.
                        // Any click dismisses the dialog.
                        if (view.getId() == R.id.tv_dialog_message_confirm) {
                            LitePal.delete(DiaryRecord.class, item.getId());
                            adapter.remove(position);
                            adapter.notifyDataSetChanged();
                        }

                        deleteDialog.dismiss();
                    }
                });

                return true;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_record_list;
    }

    @Override
    protected void initData() {
        // The title shows the logged-in user's name.
        getTitleBar().setTitle(MyApp.loginUser.getName());

    }


    /**
     * Runs on every return to this fragment, for example after AddRecordFragment closes, so added,
     * edited or deleted records show up without any other refresh.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Only records whose userid matches the current user are loaded.
        diaryRecords = LitePal.where("userid==?", "" + MyApp.loginUser.getUser_id()).find(DiaryRecord.class);
        sort();
        adapter.setNewData(diaryRecords);
    }

    /**
     * Sorts in place with DiaryRecord.Comparator, and does nothing when no list has been loaded.
     */
    void sort() {
        if (diaryRecords != null) {
            Collections.sort(diaryRecords, DiaryRecord.Comparator);
        }
    }



    /**
     * Range texts of the last row that convert bound.
     */
    String weightRangeStr;
    String heightRangeStr;
    String headRangeStr;
    String armRangeStr;
    String bmiRangeStr;


    public RecordListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings so the fragment holds no destroyed views.
        unbinder.unbind();
    }


    /**
     * Builds the CSV text and file on a new thread, then starts the share chooser from that same
     * thread.
     */
    private void ExportCSV() {

        new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                String csvInfo = "";
                // Loads records of every user, not only the logged-in one.
                List<DiaryRecord> diaryRecords = LitePal.findAll(DiaryRecord.class);
                for (int num = 0; num < diaryRecords.size(); num++) {

                    DiaryRecord bean = diaryRecords.get(num);
                    // Every field is wrapped in double quotes. Only the diary text has its own
                    // quotes doubled, so a note containing a quote mark stays one CSV field.
                    csvInfo += "\"" + bean.getUserId() + "" + "\"" + ","
                            + "\"" + bean.getDateStr() + "\"" + "," +
                            "\"" + bean.getKgWeight() + "\"" + ","
                            + "\"" + bean.getCmHeight() + "\"" + ","
                            + "\"" + bean.getHeadWid() + "\"" + ","
                            + "\"" + bean.getDiaryStr().replace("\"", "\"\"") + "\"";
                    csvInfo += "\n";
                }
                // The header row is added in front once all rows are built.
                csvInfo = "\"Name\",\"Time\",\"Weight\",\"Height\",\"Head circumference\",\"Diary\"\n" + csvInfo;
                File file = null;
                FileOutputStream fos = null;
                //getCacheDir()方法用于获取/data/data//cache目录
                File cacheDir = getContext().getCacheDir();
                // When the cache directory is not writable, no file is created and file stays null
                // for the share step.
                if (cacheDir.canWrite()) {
                    File sharedFolder = new File(cacheDir.getAbsolutePath() + "/babygrowing");
                    sharedFolder.mkdirs();
                    // A timestamp to the second names each export, so exports made in different
                    // seconds do not overwrite each other.
                    file = new File(sharedFolder, "data" +
                            new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".csv");
                    try {
                        fos = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        // UTF-8 BOM
                        fos.write(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
                        fos.write(csvInfo.getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                //调用系统的分享Activity
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                Uri fileURI = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        fileURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    // Before N, a plain file URI is shared.
                    fileURI = Uri.fromFile(file);
                }


                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "baby Weight");
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
                // The chooser lets the user pick the app that receives the CSV.
                shareIntent.setType("text/csv");
                startActivity(Intent.createChooser(shareIntent, ""));
            }
        }).start();
    }
}
