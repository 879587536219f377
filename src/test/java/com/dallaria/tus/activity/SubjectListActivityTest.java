/*
 * Checks that the topic list shows the topics of StaticData.konuList under the KEY_TYPE title.
 * Tapping a row must store its id in StaticData.SUB_ID and open the loading screen without a
 * KEY_TYPE, which sends it to that topic's spots.
 */
package com.dallaria.tus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dallaria.tus.AppTestCase;
import com.dallaria.tus.R;
import com.dallaria.tus.model.Konu;
import com.dallaria.tus.storage.StaticData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SubjectListActivityTest extends AppTestCase {

    @Test
    public void topicsAreListedAndATapOpensTheSpotsOfThatTopic() {
        StaticData.konuList = new Gson().fromJson("[{\"id\":7,\"name\":\"Kas\"},{\"id\":12,\"name\":\"Kemik\"}]",
                new TypeToken<List<Konu>>() {}.getType());
        Intent intent = new Intent().putExtra("KEY_TYPE", "Anatomi");
        SubjectListActivity list = Robolectric.buildActivity(SubjectListActivity.class, intent).setup().get();
        assertEquals("Anatomi", text(list, R.id.txt_ActivityTitle));
        RecyclerView rv = list.findViewById(R.id.subjectRecyclerView);
        // A RecyclerView creates no rows until it is measured and laid out, so both steps come
        // before counting children.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        assertEquals(2, rv.getChildCount());
        // Rows are tapped last to first, so each SUB_ID check shows the value set by that row and
        // not one left from an earlier tap.
        for (int i = 1; i >= 0; i--) {
            TextView row = rv.getChildAt(i).findViewById(R.id.subjectButton);
            assertEquals(i == 0 ? "Kas" : "Kemik", row.getText().toString());
            row.performClick();
            assertEquals(i == 0 ? 7 : 12, StaticData.SUB_ID);
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(QuizStartActivity.class.getName(), next.getComponent().getClassName());
            assertNull(next.getStringExtra("KEY_TYPE"));
        }
    }
}
