/*
 * Shows six basic-science subject cards and routes each tap by the shared StaticData.CAT_TYPE
 * flag. When the flag is 1, the subject name goes straight to QuizStartActivity as KEY_TYPE.
 * Otherwise startSubjectActivity puts that subject's topic list into StaticData.konuList and then
 * opens SubjectListActivity. The list comes from local Storage when a non-empty copy exists and
 * its saved version is not behind the FirebaseConfigUtil value, and from the TUS web service
 * otherwise. A progress dialog covers the whole lookup, and setToolbar picks the screen title from
 * the same flag.
 */
package com.dallaria.tus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dallaria.tus.R;
import com.dallaria.tus.model.Konu;
import com.dallaria.tus.storage.Database;
import com.dallaria.tus.storage.StaticData;
import com.dallaria.tus.storage.Storage;
import com.dallaria.tus.util.Dialogs;
import com.dallaria.tus.util.FirebaseConfigUtil;
import com.dallaria.tus.util.TUSServiceUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TemelCategoryActivity extends AppCompatActivity {

    /**
     * Every card gets the same two-way branch and only the subject string differs. That string
     * serves both as the KEY_TYPE extra and as the Storage key that startSubjectActivity uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temel_category);

        // Must run after setContentView, because setToolbar looks up the toolbar and title views
        // in the inflated layout.
        setToolbar();

        CardView cardView;

        cardView = findViewById(R.id.anatomi_cardview);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CAT_TYPE is read when the card is tapped, not when the screen is created, so the
                // value current at tap time decides the route.
                if(StaticData.CAT_TYPE == 1){
                    Intent intent = new Intent(getBaseContext(), QuizStartActivity.class);
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("KEY_TYPE","Anatomi"));
                }else{
                    startSubjectActivity("Anatomi");
                }
            }
        });

        cardView = findViewById(R.id.fizyoloji_cardview);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StaticData.CAT_TYPE == 1){
                    Intent intent = new Intent(getBaseContext(), QuizStartActivity.class);
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("KEY_TYPE","Fizyoloji"));
                }else{
                    startSubjectActivity("Fizyoloji");
                }
            }
        });

        cardView = findViewById(R.id.biyokimya_cardview);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StaticData.CAT_TYPE == 1){
                    Intent intent = new Intent(getBaseContext(), QuizStartActivity.class);
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("KEY_TYPE","Biyokimya"));
                }else{
                    startSubjectActivity("Biyokimya");
                }
            }
        });

        cardView = findViewById(R.id.farmakoloji_cardview);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StaticData.CAT_TYPE == 1){
                    Intent intent = new Intent(getBaseContext(), QuizStartActivity.class);
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("KEY_TYPE","Farmakoloji"));
                }else{
                    startSubjectActivity("Farmakoloji");
                }
            }
        });

        cardView = findViewById(R.id.patoloji_cardview);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StaticData.CAT_TYPE == 1){
                    Intent intent = new Intent(getBaseContext(), QuizStartActivity.class);
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("KEY_TYPE","Patoloji"));
                }else{
                    startSubjectActivity("Patoloji");
                }
            }
        });

        cardView = findViewById(R.id.mikrobiyoloji_cardview);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StaticData.CAT_TYPE == 1){
                    Intent intent = new Intent(getBaseContext(), QuizStartActivity.class);
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("KEY_TYPE","Mikrobiyoloji"));
                }else{
                    startSubjectActivity("Mikrobiyoloji");
                }
            }
        });

    }

    //ALL ABOUT TOOLBAR
    private void setToolbar() {
        // The toolbar becomes the action bar, its built-in title is hidden in favour of
        // txt_ActivityTitle, and the up arrow is enabled.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The same CAT_TYPE == 1 test that routes card taps also picks the title, so title and
        // behaviour stay consistent.
        if(StaticData.CAT_TYPE == 1){
            ((TextView) findViewById(R.id.txt_ActivityTitle)).setText("ÇIKMIŞ SORULAR");
        }else{
            ((TextView) findViewById(R.id.txt_ActivityTitle)).setText("SPOT BİLGİLER");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The up arrow only calls finish(), returning to whatever started this screen instead of
        // navigating to a declared parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Always shows the progress dialog first. Each exit path hides it: the cache branch right
     * away, the network branch inside whichever callback fires.
     */
    public void startSubjectActivity(String type){

        // Cleared up front, so no list from an earlier subject stays in the shared field while
        // this one loads or after it fails.
        StaticData.konuList = null;

        Dialogs.showProgressDialog(TemelCategoryActivity.this);

        // Each subject keeps its own "spot_versiyon" number, so a newer remote value makes each
        // subject refetch on its next open.
        int currentVersionCode = Storage.getVersiyon(this,"spot_versiyon",type);

        // Remote version for the same key. If it is higher than the stored value, the cache is
        // treated as outdated.
        int projectVersionCode = FirebaseConfigUtil.getInstance().getVersiyon("spot_versiyon");

        // Use the cached subjects unless none are stored or the remote version is newer
        if((Storage.getKonular(this,type) != null ? Storage.getKonular(this,type).size() : 0) > 0
                && projectVersionCode <= currentVersionCode){
            // Example: with a non-empty cache, stored 3 and remote 3 read from Storage here.
            // Remote 4 against stored 3, or a missing or empty cache, takes the network branch
            // instead.
            StaticData.konuList = Storage.getKonular(this,type);
            Dialogs.hideProgressDialog();
            Intent intent = new Intent(getBaseContext(), SubjectListActivity.class);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("KEY_TYPE",type));
        }else{
            // Asynchronous request carrying the id token from Database. Nothing after enqueue
            // waits for it, so the dialog stays up until a callback hides it.
            TUSServiceUtil.getTUSService().getSubjects(type, Database.getInstance().getIdToken(this)).enqueue(new Callback<List<Konu>>() {
                @Override
                public void onResponse(Call<List<Konu>> call, Response<List<Konu>> response) {

                    // Retrofit returns a null body for an unsuccessful HTTP status, so a server
                    // error takes the same path as an empty list.
                    StaticData.konuList = response.body();

                    if (StaticData.konuList == null || StaticData.konuList.isEmpty()) {
                        StaticData.konuList = null;
                        Toast.makeText(TemelCategoryActivity.this, "Veri Çekilemedi", Toast.LENGTH_SHORT).show();
                        Dialogs.destroyActivity = false;
                        Dialogs.hideProgressDialog();

                    } else {

                        // The version is saved only together with a non-empty list. After a failed
                        // or empty fetch the old version remains, and the next open tries the
                        // network again.
                        Storage.setVersiyon(TemelCategoryActivity.this,"spot_versiyon",type, projectVersionCode);
                        Storage.setKonular(TemelCategoryActivity.this,StaticData.konuList,type);
                        Dialogs.hideProgressDialog();
                        Intent intent = new Intent(getBaseContext(), SubjectListActivity.class);
                        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("KEY_TYPE",type));
                    }
                }

                @Override
                public void onFailure(Call<List<Konu>> call, Throwable t) {

                    // Transport failure is handled exactly like an empty response: no list, a
                    // toast, and no navigation.
                    StaticData.konuList = null;
                    Toast.makeText(TemelCategoryActivity.this, "Veri Çekilemedi", Toast.LENGTH_SHORT).show();
                    Dialogs.destroyActivity = false;
                    Dialogs.hideProgressDialog();
                }
            });
        }
    }
}
