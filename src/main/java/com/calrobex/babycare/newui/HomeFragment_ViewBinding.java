/*
 * Connects the fragment's @BindView fields to the views of its inflated layout and later clears
 * them. The constructor looks each view up by id inside source and assigns it to the matching
 * field of the target; findRequiredViewAsType throws if an id is missing or the view has another
 * type, naming the field in its message. unbind nulls the same fields so the fragment holds no
 * views after its view is destroyed, and it works once per binding.
 */
package com.calrobex.babycare.newui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrobex.babycare.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can clear the fields; null afterwards.
   */
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.onHead = Utils.findRequiredViewAsType(source, R.id.onHead, "field 'onHead'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.userAgeInfo = Utils.findRequiredViewAsType(source, R.id.userAgeInfo, "field 'userAgeInfo'", TextView.class);
    target.userExpandImage = Utils.findRequiredViewAsType(source, R.id.userExpandImage, "field 'userExpandImage'", ImageView.class);
    target.onShare = Utils.findRequiredViewAsType(source, R.id.onShare, "field 'onShare'", ImageView.class);
    target.onAdd = Utils.findRequiredViewAsType(source, R.id.onAdd, "field 'onAdd'", ImageView.class);
    target.onAddData = Utils.findRequiredViewAsType(source, R.id.onAddData, "field 'onAddData'", ImageView.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", LinearLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.dw = Utils.findRequiredViewAsType(source, R.id.dw, "field 'dw'", DrawerLayout.class);
    target.bvHomeNavigation = Utils.findRequiredViewAsType(source, R.id.bv_home_navigation, "field 'bvHomeNavigation'", BottomNavigationView.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'headLayout'", LinearLayout.class);
    target.llLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'llLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of doing nothing, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these lets the views be collected; HomeFragment code that runs afterwards must cope
    // with null fields, as onSupportVisible does for rvList.
    target.onHead = null;
    target.userName = null;
    target.userAgeInfo = null;
    target.userExpandImage = null;
    target.onShare = null;
    target.onAdd = null;
    target.onAddData = null;
    target.titlebar = null;
    target.flContainer = null;
    target.rvList = null;
    target.dw = null;
    target.bvHomeNavigation = null;
    target.headLayout = null;
    target.llLayout = null;
  }
}
