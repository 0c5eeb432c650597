package com.calrobex.babycare.newui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the app's pages. onCreateView inflates getLayoutId(); subclasses bind their views on the
 * returned view. onViewCreated then hooks up the title bar (getTitleBarId(), 0 = none) and calls
 * initView() and initData(), so both run after binding and before onSupportVisible.
 */
public abstract class BaseFragment extends SupportFragment implements OnTitleBarListener {
    private TitleBar titleBar;

    protected abstract int getLayoutId();

    protected abstract int getTitleBarId();

    protected abstract void initView();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getTitleBarId() != 0) {
            titleBar = (TitleBar) view.findViewById(getTitleBarId());
            titleBar.setOnTitleBarListener(this);
        }
        initView();
        initData();
    }

    /**
     * Goes back as the back key does, so the page's onBackPressedSupport runs first.
     */
    @Override
    public void onLeftClick(View v) {
        getActivity().onBackPressed();
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public View findViewById(int id) {
        return getView().findViewById(id);
    }

    public Object getSystemService(String name) {
        return getActivity().getSystemService(name);
    }

    /**
     * Finishes the host activity.
     */
    public void finish() {
        getActivity().finish();
    }
}
