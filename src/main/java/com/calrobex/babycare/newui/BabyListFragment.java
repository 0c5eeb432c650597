/*
 * Lists every stored User as a BabyItemView inside llContent, followed by an add button while
 * fewer than eight users exist. The list is rebuilt each time the fragment becomes visible, so it
 * reflects the database whenever the screen is shown again. Tapping an item opens UserActivity
 * with that user's id and isEdit set to true. The add button opens UserActivity with no extras.
 */
package com.calrobex.babycare.newui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calrobex.babycare.R;
import com.calrobex.babycare.UserActivity;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.relative.BabyItemView;
import com.hjq.bar.TitleBar;
import com.util.dip2px.DensityUtil;

import java.util.List;

import org.litepal.LitePal;

public class BabyListFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.title)
    TitleBar title;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_list;
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title;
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
        unbinder.unbind();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Old rows are removed first so that each rebuild does not duplicate items.
        llContent.removeAllViews();
        List<User> userList = LitePal.findAll(User.class);
        for (int i = 0; i < userList.size(); i++) {
            addItem(userList, i);
        }
        ImageView ivAdd = new ImageView(getContext());
        ivAdd.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 50),
                DensityUtil.dip2px(getContext(), 50)));
        ivAdd.setImageResource(R.mipmap.ic_add);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), UserActivity.class));
            }
        });
        // Caps users at eight from this screen: seven users still show the button, while eight or
        // more hide it.
        if (userList.size() < 8)
            llContent.addView(ivAdd);
    }

    private void addItem(final List<User> userList, final int i) {

        BabyItemView babyItemView = new BabyItemView(getContext());
        babyItemView.setData(userList.get(i));
        // Returning true consumes the long press, so it does nothing and no click fires after it.
        babyItemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        babyItemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserActivity.class);
                // The user is read from the captured list at click time. That list is local to one
                // rebuild and is not changed afterwards.
                intent.putExtra("user_id", userList.get(i).getUser_id());
                intent.putExtra("isEdit", true);
                getActivity().startActivity(intent);
            }
        });
        // Items are added in list order, so index i equals the current child count and the add
        // button always lands after them.
        llContent.addView(babyItemView, i);
    }
}
