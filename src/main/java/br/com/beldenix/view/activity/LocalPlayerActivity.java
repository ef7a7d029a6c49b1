/*
 * Plays an exercise's video from a downloaded file. The launching intent carries the Exercise and
 * a flag that picks its extra part. DownloadsDao turns the chosen video value into a local file
 * URI, and playback starts right away with standard media controls.
 */
package br.com.beldenix.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import br.com.beldenix.R;
import br.com.beldenix.model.dao.DownloadsDao;
import br.com.beldenix.model.entity.Exercise;

public class LocalPlayerActivity extends AppCompatActivity {

    public static final String EXERCISE_PARAM = "EXERCISE_PARAM";
    public static final String EXERCISE_EXTRA_PARAM = "EXERCISE_EXTRA_PARAM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_player);

        // Callers must put an Exercise under EXERCISE_PARAM. Without it, exercise is null and the
        // next lines throw NullPointerException.
        Exercise exercise = (Exercise) getIntent().getSerializableExtra(EXERCISE_PARAM);
        // A missing flag reads as false, which picks the main title and video. true switches both
        // to the extra ones together.
        boolean extra = getIntent().getBooleanExtra(EXERCISE_EXTRA_PARAM, false);
        setTitle(extra ? exercise.getExtraTitle() : exercise.getTitle());

        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(DownloadsDao.getInstance(this).getFileUri(extra ? exercise.getExtraVideo() : exercise.getVideo()));
        videoView.start();
    }
}
