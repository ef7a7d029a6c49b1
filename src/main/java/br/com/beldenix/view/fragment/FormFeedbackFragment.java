/*
 * Shows a feedback step with two single-choice groups, a yes/no pair and a set of three answers,
 * each kept to one selection by its own listener. Pressing next asks the FormActivity to move on
 * to the following step.
 */
package br.com.beldenix.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import br.com.beldenix.R;
import br.com.beldenix.view.activity.FormActivity;

import com.rey.material.widget.RadioButton;

public class FormFeedbackFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = FormFeedbackFragment.class.getSimpleName();
    /**
     * Host activity that drives step navigation; set in onCreateView.
     */
    private FormActivity mActivity;
    private RadioButton mTrainingCompletedYes, mTrainingCompletedNo, mAnswer1Radio, mAnswer2Radio, mAnswer3Radio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_form_feedback, container, false);

        rootView.findViewById(R.id.next_button).setOnClickListener(this);

        mActivity = (FormActivity) getActivity();

        // These ids must exist in fragment_form_feedback, because the casts and the listener calls
        // below use the views directly.
        mTrainingCompletedYes = (RadioButton) rootView.findViewById(R.id.training_completed_yes);
        mTrainingCompletedNo = (RadioButton) rootView.findViewById(R.id.training_completed_no);
        mAnswer1Radio = (RadioButton) rootView.findViewById(R.id.answer1);
        mAnswer2Radio = (RadioButton) rootView.findViewById(R.id.answer2);
        mAnswer3Radio = (RadioButton) rootView.findViewById(R.id.answer3);

        // When one answer becomes checked, every answer button is set to whether it is the one
        // that fired, so exactly one stays checked. The uncheck callbacks that follow arrive with
        // isChecked false and change nothing.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    mAnswer1Radio.setChecked(mAnswer1Radio == buttonView);
                    mAnswer2Radio.setChecked(mAnswer2Radio == buttonView);
                    mAnswer3Radio.setChecked(mAnswer3Radio == buttonView);
                }
            }
        };

        mAnswer1Radio.setOnCheckedChangeListener(listener);
        mAnswer2Radio.setOnCheckedChangeListener(listener);
        mAnswer3Radio.setOnCheckedChangeListener(listener);

        // Same rule for the yes/no pair: checking yes unchecks no, and checking no unchecks yes.
        CompoundButton.OnCheckedChangeListener trainingCompletedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    mTrainingCompletedYes.setChecked(mTrainingCompletedYes == buttonView);
                    mTrainingCompletedNo.setChecked(mTrainingCompletedNo == buttonView);
                }
            }
        };

        mTrainingCompletedYes.setOnCheckedChangeListener(trainingCompletedListener);
        mTrainingCompletedNo.setOnCheckedChangeListener(trainingCompletedListener);

        return rootView;
    }

    /**
     * Advances the form through the host activity stored in onCreateView.
     */
    private void next() {
        mActivity.goToNextStep();
    }

    private void back() {
        mActivity.goToPreviousStep();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id is ignored.
        switch (v.getId()) {
            case R.id.next_button:
                next();
                break;
            case R.id.back_button:
                back();
                break;
        }
    }
}
