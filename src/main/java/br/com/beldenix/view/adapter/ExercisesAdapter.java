/*
 * Lists a training's exercises in a RecyclerView and adds one synthetic aerobic row, which the
 * constructor places last when a target is defined and first otherwise. Rows whose exercise type
 * is TYPE_VIDEO use the video layout. That layout shows the exercise and, when the exercise is
 * flagged extra, a second exercise stored in the same object. Every other type uses the aerobic
 * layout. For each video part, the download status from DownloadsDao picks the visible icon, the
 * overlay color and whether the thumbnail loads in grayscale. Taps on either part go to the
 * registered listener with the row's Exercise and a flag telling which part was tapped.
 */
package br.com.beldenix.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.beldenix.R;
import br.com.beldenix.model.dao.DownloadsDao;
import br.com.beldenix.model.entity.Exercise;
import br.com.beldenix.view.activity.TrainingActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.GrayscaleTransformation;

public class ExercisesAdapter extends RecyclerView.Adapter<ExercisesAdapter.ViewHolder> {


    /**
     * Receives the tapped view, the row's Exercise and extra, which is true when the secondary
     * part was tapped; the extra fields must then be read from that same Exercise.
     */
    public interface OnItemClickListener {
         void onItemClick(View view, Exercise exercise, boolean extra);
    }

    @Override
    public int getItemCount() {
        // Includes the synthetic aerobic row, so it is always one more than the size of the list
        // passed to the constructor.
        return mExercises.size();
    }

    private List<Exercise> mExercises;
    private OnItemClickListener mItemClickListener;
    private TrainingActivity mActivity;
    private DownloadsDao downloadsDao;
    /**
     * Read by the holder when rendering the aerobic row to choose between the closing and the
     * opening prompt text.
     */
    boolean mTargetDefinition;
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_AEROBICO = 1;
    private static final String TAG = ExercisesAdapter.class.getSimpleName();

    public ExercisesAdapter(List<Exercise> list, TrainingActivity activity, boolean targetDefinition) {
        // Only its type is set, so the aerobic row carries no title, video or thumbnail; rendering
        // it uses just mTargetDefinition and its position.
        Exercise aerobico = new Exercise();
        aerobico.setType(TYPE_AEROBICO);

        // The aerobic item closes the list when a target is defined, otherwise it opens it
        mTargetDefinition = targetDefinition;
        // Copying into a new ArrayList keeps the insertion from changing the caller's list, and
        // the add at index 0 works even if the caller's list is fixed-size.
        mExercises = new ArrayList<>(list);
        if (targetDefinition) {
            mExercises.add(aerobico);
        }
        else mExercises.add(0, aerobico);

        mActivity = activity;
        downloadsDao = DownloadsDao.getInstance(mActivity);
    }

    @Override
    public ExercisesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int view = viewType == TYPE_VIDEO ? R.layout.video_list_item : R.layout.aerobico_list_item;
        View v = LayoutInflater.from(parent.getContext()).inflate(view, parent, false);
        return new ViewHolder(v, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Any exercise type other than TYPE_VIDEO is mapped to the aerobic layout, so
        // onCreateViewHolder only ever receives these two values.
        return mExercises.get(position).getType() == TYPE_VIDEO ? TYPE_VIDEO : TYPE_AEROBICO;

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // Can be set before or after rows are bound, because the click handlers read the field at
        // click time and skip the call while it is null.
        mItemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(ExercisesAdapter.ViewHolder holder, int position) {
        holder.render(mExercises.get(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView exerciseTitle;
        TextView exerciseDescription;
        TextView exerciseInstruction;
        TextView extraExerciseTitle;
        TextView extraExerciseDescription;
        TextView extraExerciseInstruction;
        LinearLayout exerciseInstructionContainer;
        LinearLayout extraExerciseInstructionContainer;
        LinearLayout extraExerciseContainer;
        TextView exerciseOrder;
        TextView extraExerciseOrder;
        ImageView exerciseImage;
        ImageView extraExerciseImage;
        ImageView exercisePlay;
        ImageView extraExercisePlay;
        ImageView extraExerciseDownload;
        ImageView exerciseDownload;
        ProgressBar progressbar;
        ProgressBar extraProgressbar;
        RelativeLayout exerciseContainer;
        TextView aerobicoTitle;
        FrameLayout imageTransparentLayer;
        FrameLayout extraImageTransparentLayer;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            // Only the views of the inflated layout are looked up, and the other layout's fields
            // stay null, so render must take the branch that matches the same type.
            if (type == TYPE_AEROBICO) setAerobicoViews();
            else if (type == TYPE_VIDEO) setVideoViews();
        }

        void setAerobicoViews() {
            aerobicoTitle = (TextView)itemView.findViewById(R.id.exercise_title);
            exerciseOrder = (TextView)itemView.findViewById(R.id.exercise_order);
        }

        void setVideoViews() {
            exerciseContainer = (RelativeLayout)itemView.findViewById(R.id.exercise_container);
            exerciseImage = (ImageView)itemView.findViewById(R.id.exercise_image);
            exerciseTitle = (TextView)itemView.findViewById(R.id.exercise_title);
            exerciseDescription = (TextView)itemView.findViewById(R.id.exercise_description);
            exerciseInstructionContainer = (LinearLayout)itemView.findViewById(R.id.exercise_instruction_container);
            exerciseInstruction = (TextView)itemView.findViewById(R.id.exercise_instruction);
            exerciseOrder = (TextView)itemView.findViewById(R.id.exercise_order);
            exercisePlay = (ImageView)itemView.findViewById(R.id.exercise_play_image);
            exerciseDownload = (ImageView)itemView.findViewById(R.id.exercise_download_image);
            progressbar = (ProgressBar)itemView.findViewById(R.id.progressbar);
            imageTransparentLayer = (FrameLayout)itemView.findViewById(R.id.image_transparent_layer);

            extraExerciseContainer = (LinearLayout) itemView.findViewById(R.id.extra_exercise_container);
            extraExerciseImage = (ImageView)itemView.findViewById(R.id.extra_exercise_image);
            extraExerciseTitle = (TextView)itemView.findViewById(R.id.extra_exercise_title);
            extraExerciseDescription = (TextView)itemView.findViewById(R.id.extra_exercise_description);
            extraExerciseInstructionContainer = (LinearLayout)itemView.findViewById(R.id.extra_exercise_instruction_container);
            extraExerciseInstruction = (TextView)itemView.findViewById(R.id.extra_exercise_instruction);
            extraExerciseOrder = (TextView)itemView.findViewById(R.id.extra_exercise_order);
            extraExercisePlay = (ImageView)itemView.findViewById(R.id.extra_exercise_play_image);
            extraExerciseDownload = (ImageView)itemView.findViewById(R.id.extra_exercise_download_image);
            extraProgressbar = (ProgressBar)itemView.findViewById(R.id.extra_progressbar);
            extraImageTransparentLayer = (FrameLayout)itemView.findViewById(R.id.extra_image_transparent_layer);

            // The handler finds the exercise through getLayoutPosition at click time instead of
            // capturing it, so a recycled holder reports the item it currently shows.
            exerciseContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) mItemClickListener.onItemClick(v, mExercises.get(getLayoutPosition()), false);
                }
            });

            // Passes the same row Exercise with extra set to true; there is no separate Exercise
            // object for the extra part.
            extraExerciseContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) mItemClickListener.onItemClick(v, mExercises.get(getLayoutPosition()), true);
                }
            });

        }

        void render(Exercise exercise) { if (exercise.getType() == TYPE_AEROBICO) {

            // The aerobic text depends only on mTargetDefinition, matching where the constructor
            // placed the row: closing text when it is last, opening text when it is first.
            if (mTargetDefinition) aerobicoTitle.setText("Para finalizar o seu Treino, escolha uma das atividades aeróbicas abaixo para serem realizadas durante 15 minutos:");
            else aerobicoTitle.setText("Para iniciar o seu Treino, escolha uma das atividades aeróbicas abaixo para serem realizadas durante 15 minutos:");
            // Order numbers are 1-based adapter positions and count the aerobic row. Without a
            // target the aerobic row shows 1 and the first exercise shows 2; with a target the
            // first exercise shows 1.
            exerciseOrder.setText(String.valueOf(getAdapterPosition() + 1));
        } else {

            exerciseTitle.setText(exercise.getTitle());
            // Null, empty or whitespace-only repetitions set empty text, so a recycled row never
            // keeps the previous exercise's value.
            if (exercise.getRepetitions() != null && exercise.getRepetitions().trim().length() > 0) exerciseDescription.setText("Repetições: " + exercise.getRepetitions());
            else exerciseDescription.setText("");

            // The instruction block is shown only for non-blank instructions and hidden otherwise,
            // overwriting whatever a recycled row showed.
            if (exercise.getInstructions() != null && exercise.getInstructions().trim().length() > 0) {
                exerciseInstructionContainer.setVisibility(View.VISIBLE);
                exerciseInstruction.setText(exercise.getInstructions());
            }
            else exerciseInstructionContainer.setVisibility(View.GONE);

            exerciseOrder.setText(String.valueOf(getAdapterPosition() + 1));

            // Status is looked up by the main video, and each case below sets all three indicators
            // and the overlay, so no recycled state survives.
            DownloadsDao.DownloadStatus status = downloadsDao.getDownloadStatus(exercise.getVideo());
            // Starts true and only the DOWNLOADED case clears it, so the thumbnail loads in
            // grayscale for every status except downloaded.
            boolean needBlur = true;
            switch (status) {
                case DOWNLOADED:
                    exercisePlay.setVisibility(View.VISIBLE);
                    exerciseDownload.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    imageTransparentLayer.setBackgroundColor(mActivity.getResources().getColor(R.color.light_transparent_black));
                    // Downloaded rows show the play icon and a lighter black overlay, and the
                    // thumbnail loads in full color.
                    needBlur = false;
                    break;
                case NOT_DOWNLOADED:
                    exercisePlay.setVisibility(View.GONE);
                    exerciseDownload.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.GONE);
                    imageTransparentLayer.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent_grey));
                    break;
                case DOWNLOADING:
                    exercisePlay.setVisibility(View.GONE);
                    exerciseDownload.setVisibility(View.GONE);
                    progressbar.setVisibility(View.VISIBLE);
                    imageTransparentLayer.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent_grey));
                    break;
                // Any status not matched above is shown like DOWNLOADING, with the progress bar
                // visible.
                default:
                    exercisePlay.setVisibility(View.GONE);
                    exerciseDownload.setVisibility(View.GONE);
                    progressbar.setVisibility(View.VISIBLE);
                    imageTransparentLayer.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent_grey));
                    break;
            }
             if (exercise.getThumb() != null && exercise.getThumb().trim().length() > 0) {
                 if (needBlur) {
                     Picasso.with(mActivity).load(exercise.getThumb()).transform(new GrayscaleTransformation()).into(exerciseImage);
                 } else Picasso.with(mActivity).load(exercise.getThumb()).into(exerciseImage);

             } else {
                 // Resource 0 clears the image, so a recycled row does not keep the previous
                 // thumbnail when this exercise has none.
                 exerciseImage.setImageResource(0);
             }


            // Reset so the main part's result does not carry over; the extra thumbnail's color
            // depends only on the extra video's status.
            needBlur = true;
            // When the exercise is not extra, the whole secondary container is hidden, so a
            // recycled row that showed an extra part loses it.
            if (exercise.isExtra()) {
                extraExerciseContainer.setVisibility(View.VISIBLE);
                extraExerciseTitle.setText(exercise.getExtraTitle());
                if (exercise.getExtraRepetitions() != null && exercise.getExtraRepetitions().trim().length() > 0) extraExerciseDescription.setText("Repetições: " + exercise.getExtraRepetitions());
                else extraExerciseDescription.setText("");

                if (exercise.getExtraInstructions() != null && exercise.getExtraInstructions().trim().length() > 0) {
                    extraExerciseInstructionContainer.setVisibility(View.VISIBLE);
                    extraExerciseInstruction.setText(exercise.getExtraInstructions());
                }
                else extraExerciseInstructionContainer.setVisibility(View.GONE);

                // The extra part has its own video, so its status is looked up separately and can
                // differ from the main part's.
                DownloadsDao.DownloadStatus extraStatus = downloadsDao.getDownloadStatus(exercise.getExtraVideo());
                switch (extraStatus) {
                    case DOWNLOADED:
                        extraExercisePlay.setVisibility(View.VISIBLE);
                        extraExerciseDownload.setVisibility(View.GONE);
                        extraProgressbar.setVisibility(View.GONE);
                        extraImageTransparentLayer.setBackgroundColor(mActivity.getResources().getColor(R.color.light_transparent_black));
                        needBlur = false;
                        break;
                    case NOT_DOWNLOADED:
                        extraExercisePlay.setVisibility(View.GONE);
                        extraExerciseDownload.setVisibility(View.VISIBLE);
                        extraProgressbar.setVisibility(View.GONE);
                        extraImageTransparentLayer.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent_grey));
                        break;
                    case DOWNLOADING:
                        extraExercisePlay.setVisibility(View.GONE);
                        extraExerciseDownload.setVisibility(View.GONE);
                        extraProgressbar.setVisibility(View.VISIBLE);
                        extraImageTransparentLayer.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent_grey));
                        break;
                    // Unknown extra statuses likewise show the progress bar.
                    default:
                        extraExercisePlay.setVisibility(View.GONE);
                        extraExerciseDownload.setVisibility(View.GONE);
                        extraProgressbar.setVisibility(View.VISIBLE);
                        extraImageTransparentLayer.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent_grey));
                        break;
                }
                // Same rule as the main thumbnail: grayscale unless the extra video is downloaded,
                // and cleared with resource 0 when there is no extra thumb.
                if (exercise.getExtraThumb() != null && exercise.getExtraThumb().trim().length() > 0) {
                    if (needBlur) {
                        Picasso.with(mActivity).load(exercise.getExtraThumb()).transform(new GrayscaleTransformation()).into(extraExerciseImage);
                    } else Picasso.with(mActivity).load(exercise.getExtraThumb()).into(extraExerciseImage);

                } else {
                    extraExerciseImage.setImageResource(0);
                }
            } else { extraExerciseContainer.setVisibility(View.GONE);}
        }
        }

    }
}
