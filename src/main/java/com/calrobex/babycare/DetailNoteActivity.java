/*
 * Fills a read-only page from one Note taken from the launching intent: the date formatted through
 * MyApp.defaultDF, the detail text, and a grid of its images through ImgListItemButtonAdapter.
 */
package com.calrobex.babycare;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calrobex.babycare.adapter.ImgListItemButtonAdapter;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.entity.Note;

/**
 * One legacy note, passed as the Serializable extra "note": its date, its text and its pictures.
 */
public class DetailNoteActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_note);
        findViewById(R.id.legacyBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The launcher must supply this extra, because getSerializableExtra returns null when it
        // is absent and the next lines read the note without a check.
        Note note = (Note) getIntent().getSerializableExtra("note");
        ((TextView) findViewById(R.id.noteDate)).setText(MyApp.defaultDF.format(note.getNoteDate()));
        ((TextView) findViewById(R.id.noteDetail)).setText(note.getNoteDetail());
        ((GridView) findViewById(R.id.noteImgs)).setAdapter(new ImgListItemButtonAdapter(this, note.getNoteImgList()));
    }
}
