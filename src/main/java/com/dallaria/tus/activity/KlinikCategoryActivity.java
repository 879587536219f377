/*
 * Shows five clinical category cards and routes each tap by the shared StaticData.CAT_TYPE. When
 * it is 1 the card opens QuizStartActivity with the category key; otherwise startSubjectActivity
 * loads that category's topics and opens SubjectListActivity. Topics come from Storage when a
 * non-empty cached list exists and its saved version is at least the remote config version;
 * otherwise they are fetched with Retrofit and cached together with the new version. The list
 * reaches the next screen through the shared StaticData.konuList, and a Dialogs progress dialog
 * covers the load.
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

public class KlinikCategoryActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_klinik_category);
    // Must run after setContentView, because it looks up the toolbar and title views in that
    // layout.
    setToolbar();

    // The five listeners differ only in card id and key string. The same key goes out as KEY_TYPE
    // to QuizStartActivity or into startSubjectActivity, so adding a category takes both a card
    // and a key.
    CardView dahiliyeCardView = findViewById(R.id.dahiliye_cardview);
    dahiliyeCardView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // CAT_TYPE is read at click time, not when the listener is attached.
        if (StaticData.CAT_TYPE == 1) {
          Intent intent = new Intent(getBaseContext(), QuizStartActivity.class);
          intent.putExtra("KEY_TYPE", "Dahiliye");
          startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));

        } else {
          startSubjectActivity("Dahiliye");
        }
      }
    });

    CardView pediatriCardView = findViewById(R.id.pediatri_cardview);
    pediatriCardView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (StaticData.CAT_TYPE == 1) {
          Intent intent = new Intent(getBaseContext(), QuizStartActivity.class);
          intent.putExtra("KEY_TYPE", "Pediatri");
          startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));

        } else {
          startSubjectActivity("Pediatri");
        }
      }
    });

    CardView genelCerrahiCardView = findViewById(R.id.genelcerrahi_cardview);
    genelCerrahiCardView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (StaticData.CAT_TYPE == 1) {
          Intent intent = new Intent(getBaseContext(), QuizStartActivity.class);
          intent.putExtra("KEY_TYPE", "GenelCerrahi");
          startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));

        } else {
          startSubjectActivity("GenelCerrahi");
        }
      }
    });

    CardView kadinDogumCardView = findViewById(R.id.kadindogum_cardview);
    kadinDogumCardView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (StaticData.CAT_TYPE == 1) {
          Intent intent = new Intent(getBaseContext(), QuizStartActivity.class);
          intent.putExtra("KEY_TYPE", "KadinDogum");
          startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));

        } else {
          startSubjectActivity("KadinDogum");
        }
      }
    });

    CardView kucukStajlarCardView = findViewById(R.id.kucukstajlar_cardview);
    kucukStajlarCardView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (StaticData.CAT_TYPE == 1) {
          Intent intent = new Intent(getBaseContext(), QuizStartActivity.class);
          intent.putExtra("KEY_TYPE", "KucukStajlar");
          startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));

        } else {
          startSubjectActivity("KucukStajlar");
        }
      }
    });
  }

  /**
   * The title text is picked once from CAT_TYPE; a later change to CAT_TYPE does not retitle this
   * screen.
   */
  private void setToolbar() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    if (StaticData.CAT_TYPE == 1) {
      ((TextView) findViewById(R.id.txt_ActivityTitle)).setText("ÇIKMIŞ SORULAR");
    } else {
      ((TextView) findViewById(R.id.txt_ActivityTitle)).setText("SPOT BİLGİLER");
    }

    // The bar's own title is hidden because the layout's TextView shows it instead.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    // The navigation arrow closes this activity rather than moving to a parent screen.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Leads to SubjectListActivity with StaticData.konuList set, either at once from the cache or
   * after the network reply. If the fetch fails, this activity stays open and shows a toast.
   */
  public void startSubjectActivity(final String keyId) {
    // Clears the shared list first, so it never holds another category's topics while this load is
    // pending.
    StaticData.konuList = null;
    Dialogs.showProgressDialog(this);
    // The local version comes from Storage under "spot_versiyon" and this category's key, so each
    // category is compared with the remote config value below on its own.
    int versiyon = Storage.getVersiyon(this, "spot_versiyon", keyId);
    final int spot_versiyon = FirebaseConfigUtil.getInstance().getVersiyon("spot_versiyon");
    // indir is false only when the cached list has more than zero entries and the remote version
    // is not newer. With 12 cached topics, a local version of 3 and a remote version of 3, the
    // cache is used; with a remote 4 or a null cached list (counted as size 0), the topics are
    // downloaded.
    boolean indir = !(((Storage.getKonular(KlinikCategoryActivity.this, keyId) != null ? Storage.getKonular(KlinikCategoryActivity.this, keyId).size() : 0) > 0) && spot_versiyon <= versiyon);

    // İndir
    if (indir) {

      // The request carries the category key and the user's id token from Database.
      Call<List<Konu>> call = TUSServiceUtil.getTUSService().getSubjects(keyId, Database.getInstance().getIdToken(this));
      call.enqueue(new Callback<List<Konu>>() {
        @Override
        public void onResponse(Call<List<Konu>> call, Response<List<Konu>> response) {
          // Retrofit returns a null body for unsuccessful HTTP replies, so those fall into the
          // same branch as an empty list.
          StaticData.konuList = response.body();
          if (StaticData.konuList != null && !StaticData.konuList.isEmpty()) {
            // The new version is saved only with a non-empty list, so an empty or failed fetch
            // keeps the old version and the next tap tries again.
            Storage.setVersiyon(KlinikCategoryActivity.this, "spot_versiyon", keyId, spot_versiyon);
            Storage.setKonular(KlinikCategoryActivity.this, StaticData.konuList, keyId);
            Dialogs.hideProgressDialog();
            Intent intent = new Intent(getBaseContext(), SubjectListActivity.class);
            intent.putExtra("KEY_TYPE", keyId);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));

          } else {
            // Resets the shared list so an empty result leaves no list behind, matching the
            // failure path.
            StaticData.konuList = null;
            Toast.makeText(KlinikCategoryActivity.this, "Veri Çekilemedi", Toast.LENGTH_SHORT).show();
            // Both failure paths set this flag the same way before hiding the dialog.
            Dialogs.destroyActivity = false;
            Dialogs.hideProgressDialog();
          }
        }

        @Override
        public void onFailure(Call<List<Konu>> call, Throwable t) {
          StaticData.konuList = null;
          Toast.makeText(KlinikCategoryActivity.this, "Veri Çekilemedi", Toast.LENGTH_SHORT).show();
          Dialogs.destroyActivity = false;
          Dialogs.hideProgressDialog();
        }
      });

    } else {
      // Cache path: the same stored list that passed the size check becomes the shared list, and
      // no network call is made.
      StaticData.konuList = Storage.getKonular(KlinikCategoryActivity.this, keyId);
      Dialogs.hideProgressDialog();
      Intent intent = new Intent(getBaseContext(), SubjectListActivity.class);
      intent.putExtra("KEY_TYPE", keyId);
      startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }
  }
}
