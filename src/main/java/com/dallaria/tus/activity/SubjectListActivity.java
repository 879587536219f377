/*
 * Lists whatever StaticData.konuList holds when the screen is created. The intent's KEY_TYPE is
 * the title, and the toolbar's back arrow closes the screen.
 */
package com.dallaria.tus.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dallaria.tus.R;
import com.dallaria.tus.adapter.SubjectAdapter;
import com.dallaria.tus.storage.StaticData;
import com.dallaria.tus.util.Ads;

/**
 * The topics of one category, from StaticData.konuList; a tap opens that topic's spots.
 */
public class SubjectListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.txt_ActivityTitle)).setText(getIntent().getStringExtra("KEY_TYPE"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The up arrow just finishes this screen rather than navigating to a declared parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.subjectRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the list as konuList holds it now; a later change to the static field
        // does not reach this adapter.
        recyclerView.setAdapter(new SubjectAdapter(StaticData.konuList, this, this, null));

        Ads.showBanner(this);
    }
}
