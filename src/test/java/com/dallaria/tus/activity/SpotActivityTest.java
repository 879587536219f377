/*
 * Walks one flash card screen through three spots. It flips a card, moves both ways with
 * wrap-around, stars and unstars a spot, reaches the end and quits through a confirm dialog. A
 * second screen then starts at the spot where the first one stopped.
 */
package com.dallaria.tus.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dallaria.tus.AppTestCase;
import com.dallaria.tus.R;
import com.dallaria.tus.storage.StaticData;
import com.dallaria.tus.storage.Storage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SpotActivityTest extends AppTestCase {

    @Test
    public void cardShowsQuestionFlipsToAnswerMovesSavesStarsEndsAfterLastSpotAndQuits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        signIn(main, "ali@example.com");
        StaticData.SUB_ID = 7;
        // The list is set directly, without the loader, and the favourites of subject 7 come from
        // storage.
        SpotActivity.mQuestionsList = new ArrayList<>(Arrays.asList(q("1", null), q("2", null), q("3", null)));
        SpotActivity.favQuestionsList = Storage.getFavSpots(main, "7");
        SpotActivity spot = Robolectric.buildActivity(SpotActivity.class).setup().get();
        TextView front = spot.findViewById(R.id.btn_Answer1), back = spot.findViewById(R.id.btn_Answer2);
        // Before a flip the front face is blank and the back holds answer r1, hidden at alpha 0.
        assertEquals("S1 1 / 3", state(spot));
        assertEquals("", front.getText().toString());
        assertEquals("r1", back.getText().toString());
        assertEquals(0f, back.getAlpha(), 0);
        // Waiting 600 ms lets the flip finish: the front ends turned 180 degrees and hidden, and
        // the back is shown flat.
        spot.findViewById(R.id.showAnswerLayout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0f, front.getAlpha(), 0);
        assertEquals(180f, front.getRotationY(), 0);
        assertEquals(1f, back.getAlpha(), 0);
        assertEquals(0f, back.getRotationY(), 0);
        // After a flip the faces trade roles: the next answer, r2, goes on the hidden front and
        // the back is cleared.
        assertEquals("S2 2 / 3", go(spot, R.id.nextQuestionLayout));
        assertEquals("r2", front.getText().toString());
        assertEquals("", back.getText().toString());
        // Going back from the first spot wraps round to the last one, spot 3.
        assertEquals("S1 1 / 3", go(spot, R.id.prevQuestionLayout));
        assertEquals("S3 3 / 3", go(spot, R.id.prevQuestionLayout));

        // Starring spot 3 saves it as subject 7's only favourite and shows the filled star; a
        // second tap removes it again.
        spot.findViewById(R.id.favQuestionLayout).performClick();
        assertEquals("3", Storage.getFavSpots(spot, "7").get(0).get("QuesitonId"));
        assertEquals(R.drawable.star, star(spot));
        spot.findViewById(R.id.favQuestionLayout).performClick();
        assertTrue(Storage.getFavSpots(spot, "7").isEmpty());
        assertEquals(R.drawable.unstar, star(spot));
        // Two forward moves from spot 3 land on spot 2, and 2 ms later the screen is finishing.
        go(spot, R.id.nextQuestionLayout);
        assertEquals("S2 2 / 3", go(spot, R.id.nextQuestionLayout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        assertTrue(spot.isFinishing());

        // A new screen opens on spot 2, where the last one stopped.
        SpotActivity again = Robolectric.buildActivity(SpotActivity.class).setup().get();
        assertEquals("S2 2 / 3", state(again));
        // Back asks for confirmation, and the positive button quits.
        again.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(again.isFinishing());
    }
}
