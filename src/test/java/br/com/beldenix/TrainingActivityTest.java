/*
 * Opens TrainingActivity with a Training passed in its intent and checks the exercise list. It
 * covers the extra aerobic row, a video that downloads on a first tap and plays on the next, and
 * taps that still reach the right exercise while the list refreshes. It also covers where the
 * aerobic row sits for a paid training with targetId 1.
 */
package br.com.beldenix;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.beldenix.model.dao.DownloadsDao;
import br.com.beldenix.model.entity.Training;
import br.com.beldenix.view.activity.LocalPlayerActivity;
import br.com.beldenix.view.activity.TrainingActivity;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TrainingActivityTest extends AppTest {
    /**
     * The view type the adapter gives the aerobic row; exercise rows have type 0.
     */
    private static final int AEROBIC = 1;

    private static RecyclerView exercises(Training training) {
        TrainingActivity activity = launch(TrainingActivity.class,
                new Intent(app(), TrainingActivity.class).putExtra(TrainingActivity.TRAINING_PARAM, training));
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    private static View exercise(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.exercise_container);
    }

    @Test
    public void aTrainingListsItsExercisesDownloadsAVideoThenPlaysIt() {
        Training training = generate(signUp("video@ninja.com"), true);
        RecyclerView list = exercises(training);
        // There is one row more than the exercises, and here the aerobic row comes first, so
        // exercise rows start at position 1.
        assertEquals(training.getExercises().size() + 1, list.getAdapter().getItemCount());
        assertEquals(AEROBIC, list.getAdapter().getItemViewType(0));

        exercise(list, 1).performClick();
        String video = training.getExercises().get(0).getVideo();
        // The first tap only starts the download. Once the file is there, a second tap on the same
        // row must open LocalPlayerActivity.
        waitUntil(() -> DownloadsDao.getInstance(app()).isDownloaded(video));
        settle();
        exercise(list, 1).performClick();
        follow((TrainingActivity) list.getContext(), LocalPlayerActivity.class);
    }

    @Test
    public void aTapRightAfterADownloadStatusChangeReachesItsExercise() {
        Training training = generate(signUp("toque@ninja.com"), true);
        RecyclerView list = exercises(training);
        // The second row's view is taken before any refresh, so the later click goes to the view
        // on screen at the moment of the tap.
        View second = exercise(list, 2);

        ShadowChoreographer.setPaused(true); // the refresh is handled before the next frame lays the list out
        exercise(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With frames paused the list is not laid out again, so this click hits the old view. The
        // second exercise's video then being DOWNLOADING shows that the tap still reached its own
        // exercise.
        second.performClick();
        assertEquals(DownloadsDao.DownloadStatus.DOWNLOADING,
                DownloadsDao.getInstance(app()).getDownloadStatus(training.getExercises().get(1).getVideo()));
    }

    @Test
    public void aPaidDefinitionTrainingEndsWithTheAerobicItem() {
        signUp("definicao@ninja.com");
        Training training = new Gson().fromJson("{\"id\":7,\"free\":false,\"targetId\":1,\"day\":1,\"week\":1,\"month\":1,"
                + "\"exercises\":[{\"exerciseTitle\":\"Agachamento\"},{\"exerciseTitle\":\"Prancha\"}]}", Training.class);
        RecyclerView list = exercises(training);

        // For this paid training the aerobic row comes after the two exercises, at position 2,
        // instead of first.
        assertEquals(AEROBIC, list.getAdapter().getItemViewType(2));
        assertEquals(0, list.getAdapter().getItemViewType(0));
    }
}
