/*
 * Lists trainings in a RecyclerView, optionally preceded by one row whose button asks the
 * TrainingsController to generate a new training. When mCanGenerate is set, position 0 is that row
 * and position p shows training p - 1; otherwise positions map directly. Each training row uses
 * the free or paid layout according to isFree. It shows the relabelled generation date, the level
 * and the day, plus week and month for paid ones. It loads the first exercise's thumbnail as the
 * cover and forwards clicks to the registered listener.
 */
package br.com.beldenix.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.beldenix.R;
import br.com.beldenix.controller.TrainingsController;
import br.com.beldenix.model.entity.Training;
import br.com.beldenix.view.activity.MainActivity;
import br.com.beldenix.view.fragment.HomeTrainingsFragment;

import com.indris.material.RippleView;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class TrainingsAdapter extends RecyclerView.Adapter<TrainingsAdapter.ViewHolder> {


    public interface OnItemClickListener {
         void onItemClick(View view, Training training);
    }

    @Override
    public int getItemCount() {
        int size = mTrainings.size();
        // The generate row adds one: three trainings give 4 rows when mCanGenerate is true and 3
        // otherwise.
        return mCanGenerate ? size + 1 : size;
    }

    /**
     * Both formats use the default locale. The first parses the stored generatedAt text, so that
     * text must follow the dd/MM/yyyy pattern, and the second produces the day-and-month label.
     */
    private DateFormat mGeneratedAtFormat = new SimpleDateFormat("dd/MM/yyyy");
    private DateFormat mHashtagFormat = new SimpleDateFormat("dd' de 'MMM");
    private List<Training> mTrainings;
    private OnItemClickListener mItemClickListener;
    private MainActivity mActivity;
    private HomeTrainingsFragment mFragment;
    private static final int FREE_TRAINING_TYPE = 1;
    private static final int PAID_TRAINING_TYPE = 2;
    private static final int GENERATE_TYPE = 3;
    private boolean mCanGenerate = false;
    private TrainingsController mController;

    public TrainingsAdapter(List<Training> trainings, HomeTrainingsFragment fragment, boolean canGenerate, TrainingsController controller) {
        mTrainings = trainings;
        // The fragment's activity is cast to MainActivity, so attaching the fragment to any other
        // activity makes this throw ClassCastException.
        mActivity = (MainActivity)fragment.getActivity();
        mFragment = fragment;
        mCanGenerate = canGenerate;
        mController = controller;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int view = viewType == GENERATE_TYPE ?  R.layout.new_training_list_item : viewType == FREE_TRAINING_TYPE ? R.layout.training_free_list_item : R.layout.training_list_item;
        View v = LayoutInflater.from(parent.getContext()).inflate(view, parent, false);
        return new ViewHolder(v, viewType);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        Training t = null;
        // t stays null only for the generate row; with mCanGenerate, position 2 reads
        // mTrainings.get(1).
        if (mCanGenerate) { if (position > 0) t = mTrainings.get(position - 1); } else t = mTrainings.get(position);
        // Generate wins at position 0; otherwise isFree picks the free type and everything else is
        // paid.
        return mCanGenerate && position == 0 ? GENERATE_TYPE : (t != null && t.isFree()) ? FREE_TRAINING_TYPE : PAID_TRAINING_TYPE;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The generate row is rendered with a null training, which render never dereferences
        // because that branch only wires the button.
        if (mCanGenerate) { if (position == 0) holder.render(null); else holder.render(mTrainings.get(position - 1)); } else holder.render(mTrainings.get(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView hashtag;
        TextView level;
        TextView day;
        TextView week;
        TextView month;
        ImageView trainingCover;
        View root;
        RippleView mGenerateButton;
        int type;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            root = itemView;
            // The free layout has no week or month fields, so those stay null for free rows and
            // render reads them only for paid rows.
            if (this.type == PAID_TRAINING_TYPE) {
                hashtag = (TextView) itemView.findViewById(R.id.hashtag);
                level = (TextView) itemView.findViewById(R.id.level);
                day = (TextView) itemView.findViewById(R.id.day);
                week = (TextView) itemView.findViewById(R.id.week);
                month = (TextView) itemView.findViewById(R.id.month);
                trainingCover = (ImageView) itemView.findViewById(R.id.training_cover);
            } else if (this.type == FREE_TRAINING_TYPE) {
                hashtag = (TextView) itemView.findViewById(R.id.hashtag);
                level = (TextView) itemView.findViewById(R.id.level);
                day = (TextView) itemView.findViewById(R.id.day);
                trainingCover = (ImageView) itemView.findViewById(R.id.training_cover);
            } else {
                mGenerateButton = (RippleView) itemView.findViewById(R.id.generate_button);
            }

        }

        void render(final Training training) {
            if (this.type == PAID_TRAINING_TYPE || this.type == FREE_TRAINING_TYPE) {
                try {
                    // The stored date text is parsed as dd/MM/yyyy and reformatted as the day
                    // followed by the month abbreviation; a parse failure prints the stack trace
                    // and clears the label.
                    hashtag.setText(mHashtagFormat.format(mGeneratedAtFormat.parse(training.getGeneratedAt())));
                } catch (ParseException e) {
                    e.printStackTrace();
                    hashtag.setText("");
                }
                // The level comes only from isFree. In the day label, paid rows and free rows
                // before week 2 show "0" plus the day, while later free rows add 5, so day 3 shows
                // 08 and day 5 shows 10.
                level.setText(training.isFree() ? "Gratuito" : "Personal");
                // Free trainings from the second week on are numbered after the first week's five days
                day.setText(this.type == PAID_TRAINING_TYPE || training.getWeek() < 2 ? "0" + training.getDay() : training.getDay() + 5 > 9 ? "" + (training.getDay() + 5) : "0" + (training.getDay() + 5));
                if (this.type == PAID_TRAINING_TYPE) {
                    // Week and month get a literal "0" prefix, like the day.
                    week.setText("0" + training.getWeek());
                    month.setText("0" + training.getMonth());
                }
                // The cover is the first exercise's thumb. With no exercises or no thumb, any
                // pending Picasso request for this recycled ImageView is cancelled before clearing
                // it, so a late load cannot show another training's cover.
                if (training.getExercises() != null && training.getExercises().size() > 0 && training.getExercises().get(0).getThumb() != null)
                    Picasso.with(mFragment.getActivity()).load(training.getExercises().get(0).getThumb()).into(trainingCover);
                else {
                    Picasso.with(mFragment.getActivity()).cancelRequest(trainingCover);
                    trainingCover.setImageDrawable(null);
                }
                // The listener is reattached on every bind so it captures the training currently
                // bound to this holder.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) mItemClickListener.onItemClick(v, training);
                    }
                });

            } else {
                mGenerateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button only calls the controller; the adapter does not change its
                        // own rows afterwards.
                        mController.generateTraining();
                    }
                });
            }
        }

    }
}
