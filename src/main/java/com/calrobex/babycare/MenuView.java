/*
 * Fills the side menu's user list inside TabActivity. view loads every user through the DAO into
 * MyApp's shared list, binds that list to a UserListAdapter and moves the selection to the second
 * row. The activity passed in must be a TabActivity, otherwise the cast throws ClassCastException.
 */
package com.calrobex.babycare;

import android.app.Activity;
import android.widget.ListView;

import com.calrobex.babycare.adapter.UserListAdapter;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.dao.DAOFactory;
import com.calrobex.babycare.dao.UserDAO;
import com.util.dip2px.DensityUtil;

public class MenuView {
    private MyApp myApp;
    private ListView deviceListView;

    private UserDAO userDAO = DAOFactory.getUserDAOInstance();

    private ListView userListView;

    private UserListAdapter userAdapter;

    private TabActivity activity;

    /**
     * @param activity 侧边栏启动显示所有view
     */
    public void view(Activity activity) {
        this.activity = (TabActivity) activity;
        myApp = (MyApp) activity.getApplication();
        int leftMarginPx = DensityUtil.dip2px(this.activity, 25);
        int topMarginPx = DensityUtil.dip2px(this.activity, 21);
        userListView = (ListView) this.activity.findViewById(R.id.userList);
        // Every call reloads the app-wide user list from the DAO, so the adapter always receives a
        // fresh list.
        myApp.setUserList(userDAO.queryAll(activity));
        userAdapter = new UserListAdapter(activity, myApp.getUserList());
        userListView.setAdapter(userAdapter);
        // Position 1 is the second row. With only one user there is no second row to select.
        userListView.setSelection(1);

        userListView = (ListView) this.activity.findViewById(R.id.userList);
        NotiUserListView();
    }

    public void NotiUserListView() {
    }
}
