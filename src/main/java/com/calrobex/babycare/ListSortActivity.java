/*
 * Manages the logged-in user's sorts in a list with a check mode. onCreate loads them through
 * SortDAO into SortListItemButtonAdapter and wires four buttons: back, Edit, check-all and Delete.
 * sortList and the adapter's check array are read by the same index, so position i in one means
 * row i in the other. setEditing switches the mode, and Delete rereads the list and calls
 * setEditing again so that the checks fit the new rows.
 */
package com.calrobex.babycare;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.calrobex.babycare.adapter.SortListItemButtonAdapter;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.dao.DAOFactory;
import com.calrobex.babycare.dao.NoteDAO;
import com.calrobex.babycare.dao.SortDAO;
import com.calrobex.babycare.entity.Sort;

import java.util.List;

/**
 * The logged-in baby's legacy sorts, newest first. A row opens its notes; Edit turns on the check
 * mode, tv1 checks or clears all rows, and Delete removes the checked sorts with their notes.
 */
public class ListSortActivity extends Activity {
    private SortDAO sortDAO = DAOFactory.getSortDAOInstance();
    private NoteDAO noteDAO = DAOFactory.getNoteDAOInstance();
    /**
     * Replaced after each delete rather than edited in place, and the adapter is handed the new
     * list so that both refer to the same rows.
     */
    private List<Sort> sortList;
    private SortListItemButtonAdapter adapter;
    /**
     * True while the check mode is on; Edit flips it, and a delete reapplies the current value.
     */
    private boolean editing;
    private Button editBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_sort);
        sortList = sortDAO.queryByUserId(this, MyApp.loginUser.getUser_id());
        adapter = new SortListItemButtonAdapter(this, sortList);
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
                setEditing(!editing);
            }
        });
        findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks every row, or clears them all when every row is already checked.
                boolean[] checks = adapter.getIsChice();
                // Starts true and is ANDed with every check. For example, [true, false] gives
                // false, so every row becomes checked, and [true, true] gives true, so every row
                // is cleared. With no rows the loops do nothing.
                boolean all = true;
                for (boolean check : checks) {
                    all &= check;
                }
                for (int i = 0; i < checks.length; i++) {
                    checks[i] = !all;
                }
                adapter.notifyDataSetChanged();
                adapter.ViewChiceState();
            }
        });
        findViewById(R.id.legacyDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean[] checks = adapter.getIsChice();
                // sortList is reread only after this loop, so index i keeps matching checks[i]
                // while rows leave the database.
                for (int i = 0; i < checks.length; i++) {
                    if (checks[i]) {
                        int sortId = sortList.get(i).getId();
                        // A sort's notes are removed before the sort itself, so a failure between
                        // the two calls leaves a sort without notes rather than notes whose sort
                        // is gone.
                        noteDAO.deleteBySort(ListSortActivity.this, sortId);
                        sortDAO.deleteById(ListSortActivity.this, sortId);
                    }
                }
                sortList = sortDAO.queryByUserId(ListSortActivity.this, MyApp.loginUser.getUser_id());
                adapter.setmAppList(sortList);
                // Passing the current mode keeps edit mode on while clearing the checks and sizing
                // them to the shorter list.
                setEditing(editing);
            }
        });
    }

    private void setEditing(boolean editing) {
        this.editing = editing;
        // setmCheck also clears the checks and sizes them to the list.
        adapter.setmCheck(editing);
        // The Edit button's label shows the action the next tap will take, either finishing the
        // check mode or starting it.
        editBtn.setText(editing ? R.string.finish : R.string.legacy_edit);
        findViewById(R.id.legacyEditBar).setVisibility(editing ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        if (editing) {
            adapter.ViewChiceState();
        }
    }
}
