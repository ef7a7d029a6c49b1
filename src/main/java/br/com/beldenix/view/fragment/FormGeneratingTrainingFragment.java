/*
 * Shows progress while a training is generated, and picks its message from the trainings already
 * stored: the first-time text is used unless any stored training is non-free. When
 * onTrainingGenerated is called, the progress area is hidden and the next button is shown. Tapping
 * next finishes the form.
 */
package br.com.beldenix.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.beldenix.R;
import br.com.beldenix.model.dao.TrainingsDao;
import br.com.beldenix.model.entity.GeneratedTrainings;
import br.com.beldenix.model.entity.Training;
import br.com.beldenix.view.activity.FormActivity;

import com.indris.material.RippleView;

public class FormGeneratingTrainingFragment extends Fragment {
    private FormActivity mActivity;
    private RippleView mNextButton;
    private LinearLayout mProgressContainer;
    private TextView mText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_form_generating_training, container, false);

        mNextButton = (RippleView) rootView.findViewById(R.id.next_button);
        mProgressContainer = (LinearLayout) rootView.findViewById(R.id.progress_container);
        mText = (TextView) rootView.findViewById(R.id.success);

        mActivity = (FormActivity) getActivity();

        GeneratedTrainings trainings = TrainingsDao.getInstance(getActivity()).getTrainings();
        // This default message stays when there are no stored trainings, when the list is null or
        // empty, or when every training is free.
        int message = R.string.generating_training_text_first_time;

        // Any non-free training means this is not the student's first paid training
        if (trainings != null && trainings.getTrainings() != null && trainings.getTrainings().size() > 0) {
            for (Training t : trainings.getTrainings()) {
                // The loop stops at the first non-free training, because one is enough to switch
                // the message.
                if (!t.isFree()) {
                    message = R.string.generating_training_text;
                    break;
                }
            }
        }

        mText.setText(message);

        // Finishes the form with false, the same call the free-training step makes.
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finishForm(false);
            }
        });

        return rootView;
    }

    /**
     * Needs onCreateView to have run, because it uses the views found there. It only changes
     * visibility, so the form finishes only when the student taps next.
     */
    public void onTrainingGenerated() {
        mNextButton.setVisibility(View.VISIBLE);
        mProgressContainer.setVisibility(View.GONE);
    }
}
