package com.calrobex.babycare;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.calrobex.babycare.adapter.UserListItemAdapter;
import com.calrobex.babycare.dao.DAOFactory;
import com.calrobex.babycare.dao.UserDAO;
import com.calrobex.babycare.entity.UserInfo;

import java.util.List;

/**
 * Legacy user list (user_info through UserDAO). Edit shows the delete marks; a row's delete button
 * removes that user from the legacy database and from the list.
 */
public class ListUserActivity extends Activity {
    private UserDAO userDAO = DAOFactory.getUserDAOInstance();
    private List<UserInfo> userList;
    private UserListItemAdapter adapter;
    private Button editBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_user);
        userList = userDAO.queryAll(this);
        adapter = new UserListItemAdapter(this, userList);
        adapter.setOnDeleListening(new UserListItemAdapter.OnDeleListening() {
            @Override
            public void OnDeleListening(int position, int serialNum) {
                userDAO.deleteById(ListUserActivity.this, userList.get(position).getUser_id());
                // remove() takes the row out of userList too and redraws.
                adapter.remove(position);
            }
        });
        ((ListView) findViewById(R.id.legacyList)).setAdapter(adapter);

        findViewById(R.id.legacyBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editBtn = (Button) findViewById(R.id.legacyEdit);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setmCheck(!adapter.ismCheck());
                editBtn.setText(adapter.ismCheck() ? R.string.finish : R.string.legacy_edit);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are read again, as a row's info page may have edited its baby; the highlighted row
        // follows MyApp.loginUser, which a row's info tap changes.
        userList = userDAO.queryAll(this);
        adapter.setmAppList(userList);
        adapter.notifyDataSetChanged();
    }
}
