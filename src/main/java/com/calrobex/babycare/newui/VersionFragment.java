/*
 * Shows the installed version name under a title bar. onCreateView binds the two views through
 * ButterKnife before the base class's onViewCreated calls initView, which sets the title and the
 * version text. onDestroyView releases the binding.
 */
package com.calrobex.babycare.newui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calrobex.babycare.R;
import com.hjq.bar.TitleBar;

/**
 * Shows the app's version name under a title bar whose left button goes back.
 */
public class VersionFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.title)
    TitleBar title;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_version;
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title;
    }

    @Override
    protected void initView() {
        title.setTitle(R.string.lbl_version);
        // Left empty if the package lookup fails.
        String version = "";
        try {
            // Reads versionName from the PackageManager entry for this app's own package, with no
            // extra flags.
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvVersion.setText(version);
    }

    @Override
    protected void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here, right after inflation, makes title and tvVersion usable by the time
        // initView runs.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields once the view is gone. A later view needs a new binding, which
        // the next onCreateView provides.
        unbinder.unbind();
    }
}
