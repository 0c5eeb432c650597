package com.calrobex.babycare.newui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.calrobex.babycare.application.MyApp;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the Fragmentation-hosting activities. onCreate sets the layout, fills mContext and myApp,
 * then calls initView() and initData(), in that order.
 */
public abstract class BaseActivity extends SupportActivity {
    protected Context mContext;
    protected MyApp myApp;

    protected abstract int getLayoutId();

    /**
     * Id of the page's title bar, or 0 for none.
     */
    protected abstract int getTitleBarId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mContext = this;
        myApp = (MyApp) getApplication();
        initView();
        initData();
    }

    public Activity getActivity() {
        return this;
    }
}
