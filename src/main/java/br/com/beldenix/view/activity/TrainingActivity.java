/*
 * Lists a training's exercises and plays or downloads their videos. The Training arrives as a
 * serializable intent extra and feeds ExercisesAdapter. A tap looks up the tapped video's status
 * in the shared DownloadsDao: a downloaded video opens LocalPlayerActivity with a shared-image
 * transition, and a missing one starts a download. Status changes from the DAO pass through the
 * handler, which shows a toast and refreshes the list. The listener is removed in onDestroy.
 */
package br.com.beldenix.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import br.com.beldenix.R;
import br.com.beldenix.model.dao.DownloadsDao;
import br.com.beldenix.model.entity.Exercise;
import br.com.beldenix.model.entity.Training;
import br.com.beldenix.view.adapter.ExercisesAdapter;

public class TrainingActivity extends AppCompatActivity {

    public static final String TRAINING_PARAM = "TRAINING_PARAM";
    private DownloadsDao downloadsDao;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ExercisesAdapter mAdapter;
    private Toolbar mToolbar;
    private Training mTraining;

    /**
     * Built as a field while the activity is constructed on the main thread, so posted statuses
     * are handled there, where toasts and adapter updates must run.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj carries the status set by the listener registered in onCreate.
            DownloadsDao.DownloadStatus status = (DownloadsDao.DownloadStatus) msg.obj;

            switch (status){
                case DOWNLOADED:
                    Toast.makeText(TrainingActivity.this,
                            "Download finalizado!", Toast.LENGTH_SHORT).show();
                    break;
                case DOWNLOADING:
                    Toast.makeText(TrainingActivity.this,
                            "Fazendo download do vídeo...", Toast.LENGTH_SHORT).show();
                    break;
                case NOT_DOWNLOADED:
                    Toast.makeText(TrainingActivity.this,
                            "Erro ao baixar vídeo, tente novamente!", Toast.LENGTH_SHORT).show();
                    break;
            }

            // Runs for every status, including any not listed in the switch, which shows no toast.
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        downloadsDao = DownloadsDao.getInstance(this);
        setupToolbar();

        // The adapter below dereferences this, so the intent has to carry TRAINING_PARAM.
        mTraining = (Training) getIntent().getSerializableExtra(TRAINING_PARAM);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        // The third argument is true only when the target id is 1 and the training is not free.
        mAdapter = new ExercisesAdapter(mTraining.getExercises(), this,
                mTraining.getTargetId() == 1 && !mTraining.isFree());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new ExercisesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Exercise exercise, boolean secondaryVideo) {
                // The flag selects the extra video for the secondary view and the main video
                // otherwise; the download branch below repeats the same choice.
                DownloadsDao.DownloadStatus status = downloadsDao
                        .getDownloadStatus(secondaryVideo ? exercise.getExtraVideo() : exercise.getVideo());

                switch (status){
                    case DOWNLOADED:
                        // The shared element is the image that matches the tapped video, so the
                        // transition starts from that image.
                        View sharedView = secondaryVideo ? view.findViewById(R.id.extra_exercise_image) : view.findViewById(R.id.exercise_image);
                        String transitionName = getString(R.string.transition_image);
                        Pair<View, String> imagePair = Pair.create(sharedView, transitionName);
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(TrainingActivity.this, imagePair);
                        Intent intent = new Intent(TrainingActivity.this, LocalPlayerActivity.class);
                        // The player receives both the whole exercise and which of its two videos
                        // to play.
                        intent.putExtra(LocalPlayerActivity.EXERCISE_EXTRA_PARAM, secondaryVideo);
                        intent.putExtra(LocalPlayerActivity.EXERCISE_PARAM, exercise);
                        ActivityCompat.startActivity(TrainingActivity.this, intent, options.toBundle());
                        break;
                    // Any other status, such as DOWNLOADING, does nothing on tap, so a video
                    // already being fetched is not requested again.
                    case NOT_DOWNLOADED:
                        downloadsDao.downloadVideo(secondaryVideo ? exercise.getExtraVideo() : exercise.getVideo());
                        break;
                }
            }
        });

        // Registered on the shared DAO instance. Each status is wrapped in a Message and posted to
        // the handler rather than handled in this callback.
        DownloadsDao.getInstance(this).setDownloadStatusListener(new DownloadsDao.DownloadStatusListener() {
            @Override
            public void onStatusChanged(DownloadsDao.DownloadStatus status) {
                Message msg = new Message();
                msg.obj = status;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the listener set in onCreate, so status changes after destruction no longer post
        // to this activity's handler.
        DownloadsDao.getInstance(this).setDownloadStatusListener(null);
        super.onDestroy();
    }

    public void setupToolbar() {
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }

        invalidateOptionsMenu();
    }
}
