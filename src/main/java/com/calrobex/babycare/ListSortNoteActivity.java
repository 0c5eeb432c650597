/*
 * Manages the notes of one sort in a list with a check mode. The sort id comes from the intent,
 * NoteDAO supplies the rows to NoteListItemButtonAdapter, and noteList shares indices with the
 * adapter's check array. setEditing switches the mode, and Delete removes the checked notes,
 * rereads the list and calls setEditing again so that the checks fit the new rows.
 */
package com.calrobex.babycare;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.calrobex.babycare.adapter.NoteListItemButtonAdapter;
import com.calrobex.babycare.dao.DAOFactory;
import com.calrobex.babycare.dao.NoteDAO;
import com.calrobex.babycare.entity.Note;

import java.util.List;

/**
 * The legacy notes of the sort given by the int extra "sortId", newest first. A row opens the
 * note; Edit turns on the check mode, tv1 checks or clears all rows, and Delete removes the
 * checked notes.
 */
public class ListSortNoteActivity extends Activity {
    private NoteDAO noteDAO = DAOFactory.getNoteDAOInstance();
    /**
     * Kept so that the list can be reread for the same sort after a delete.
     */
    private int sortId;
    private List<Note> noteList;
    private NoteListItemButtonAdapter adapter;
    private boolean editing;
    private Button editBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_sort_note);
        // With no extra this falls back to 0, and the query then runs for sort id 0.
        sortId = getIntent().getIntExtra("sortId", 0);
        noteList = noteDAO.queryBySortId(this, sortId);
        adapter = new NoteListItemButtonAdapter(this, noteList);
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
                // Starts true and is ANDed with every check. For example, [false, true] gives
                // false, so every row becomes checked, and [true, true] gives true, so every row
                // is cleared. An empty list changes nothing.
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
                // noteList is reread only after this loop, so noteList.get(i) still names the row
                // whose check is checks[i].
                for (int i = 0; i < checks.length; i++) {
                    if (checks[i]) {
                        // Notes are deleted one at a time by their own id, and the sort itself is
                        // left in place even when it ends up with no notes.
                        noteDAO.deleteById(ListSortNoteActivity.this, noteList.get(i).getId());
                    }
                }
                noteList = noteDAO.queryBySortId(ListSortNoteActivity.this, sortId);
                adapter.setmAppList(noteList);
                // Passing the current mode keeps the check mode on while clearing the checks and
                // sizing them to the new list.
                setEditing(editing);
            }
        });
    }

    private void setEditing(boolean editing) {
        this.editing = editing;
        // setmCheck also clears the checks and sizes them to the list.
        adapter.setmCheck(editing);
        // The button label names the action of the next tap.
        editBtn.setText(editing ? R.string.finish : R.string.legacy_edit);
        findViewById(R.id.legacyEditBar).setVisibility(editing ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        if (editing) {
            adapter.ViewChiceState();
        }
    }
}
