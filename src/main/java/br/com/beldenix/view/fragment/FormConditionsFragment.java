/*
 * Collects three multiple-choice answers and turns them into a training level. Three groups of
 * radio buttons, lettered A to D, A to C and A to C, are each kept to one selection by a shared
 * listener. When the activity already holds a student, its stored answers are restored into those
 * groups. Pressing next writes the three letters back to the FormActivity, derives a level id of
 * 1, 2 or 3 from them, attaches it to the activity's student and moves to the next step; back just
 * returns to the previous step.
 */
package br.com.beldenix.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import br.com.beldenix.R;
import br.com.beldenix.model.entity.Level;
import br.com.beldenix.view.activity.FormActivity;

import com.rey.material.widget.RadioButton;

public class FormConditionsFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity that keeps the answers and the student across the form's steps; set in
     * onCreateView.
     */
    private FormActivity mActivity;
    private RadioButton mActivityA, mActivityB, mActivityC, mActivityD,
        mTimeA, mTimeB, mTimeC,
        mResistanceA, mResistanceB, mResistanceC;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_form_conditions, container, false);

        rootView.findViewById(R.id.back_button).setOnClickListener(this);
        rootView.findViewById(R.id.next_button).setOnClickListener(this);

        mActivity = (FormActivity) getActivity();

        mActivityA = (RadioButton) rootView.findViewById(R.id.activity_a);
        mActivityB = (RadioButton) rootView.findViewById(R.id.activity_b);
        mActivityC = (RadioButton) rootView.findViewById(R.id.activity_c);
        mActivityD = (RadioButton) rootView.findViewById(R.id.activity_d);
        mTimeA = (RadioButton) rootView.findViewById(R.id.activities_time_a);
        mTimeB = (RadioButton) rootView.findViewById(R.id.activities_time_b);
        mTimeC = (RadioButton) rootView.findViewById(R.id.activities_time_c);
        mResistanceA = (RadioButton) rootView.findViewById(R.id.activities_resistance_a);
        mResistanceB = (RadioButton) rootView.findViewById(R.id.activities_resistance_b);
        mResistanceC = (RadioButton) rootView.findViewById(R.id.activities_resistance_c);

        // Makes the four activity buttons act as one group: when one becomes checked, each button
        // is set to whether it is the one that fired. Unchecking the others calls this listener
        // again with isChecked false, which is ignored, so the calls do not loop.
        CompoundButton.OnCheckedChangeListener activityListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    mActivityA.setChecked(mActivityA == buttonView);
                    mActivityB.setChecked(mActivityB == buttonView);
                    mActivityC.setChecked(mActivityC == buttonView);
                    mActivityD.setChecked(mActivityD == buttonView);
                }
            }
        };

        // Same one-selection rule for the three time buttons.
        CompoundButton.OnCheckedChangeListener timeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    mTimeA.setChecked(mTimeA == buttonView);
                    mTimeB.setChecked(mTimeB == buttonView);
                    mTimeC.setChecked(mTimeC == buttonView);
                }
            }
        };

        // Same one-selection rule for the three resistance buttons.
        CompoundButton.OnCheckedChangeListener resistanceListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    mResistanceA.setChecked(mResistanceA == buttonView);
                    mResistanceB.setChecked(mResistanceB == buttonView);
                    mResistanceC.setChecked(mResistanceC == buttonView);
                }
            }
        };

        mActivityA.setOnCheckedChangeListener(activityListener);
        mActivityB.setOnCheckedChangeListener(activityListener);
        mActivityC.setOnCheckedChangeListener(activityListener);
        mActivityD.setOnCheckedChangeListener(activityListener);

        mTimeA.setOnCheckedChangeListener(timeListener);
        mTimeB.setOnCheckedChangeListener(timeListener);
        mTimeC.setOnCheckedChangeListener(timeListener);

        mResistanceA.setOnCheckedChangeListener(resistanceListener);
        mResistanceB.setOnCheckedChangeListener(resistanceListener);
        mResistanceC.setOnCheckedChangeListener(resistanceListener);

        // Restoring runs after the listeners are attached, so a restored check also clears the
        // rest of its group. Answers are trimmed before comparison, so " B " selects B, while a
        // letter outside the group's range leaves that group with no selection.
        if (mActivity.getStudent() != null) {
            if (mActivity.getActivityAnswer() != null) {
                if (mActivity.getActivityAnswer().trim().equals("A")) {
                    mActivityA.setChecked(true);
                } else if (mActivity.getActivityAnswer().trim().equals("B")) {
                    mActivityB.setChecked(true);
                } else if (mActivity.getActivityAnswer().trim().equals("C")) {
                    mActivityC.setChecked(true);
                } else if (mActivity.getActivityAnswer().trim().equals("D")) {
                    mActivityD.setChecked(true);
                }
            }

            if (mActivity.getTimeAnswer() != null) {
                if (mActivity.getTimeAnswer().trim().equals("A")) {
                    mTimeA.setChecked(true);
                } else if (mActivity.getTimeAnswer().trim().equals("B")) {
                    mTimeB.setChecked(true);
                } else if (mActivity.getTimeAnswer().trim().equals("C")) {
                    mTimeC.setChecked(true);
                }
            }

            if (mActivity.getResistanceAnswer() != null) {
                if (mActivity.getResistanceAnswer().trim().equals("A")) {
                    mResistanceA.setChecked(true);
                } else if (mActivity.getResistanceAnswer().trim().equals("B")) {
                    mResistanceB.setChecked(true);
                } else if (mActivity.getResistanceAnswer().trim().equals("C")) {
                    mResistanceC.setChecked(true);
                }
            }
        }

        return rootView;
    }

    private void back() {
        mActivity.goToPreviousStep();
    }

    private void next() {
        // Level 1 is the default when none of the rules below match.
        Level level = new Level(1);

        // If no button in a group is checked, the group's last letter is used: D for activity, C
        // for time and resistance.
        mActivity.setActivityAnswer(
                mActivityA.isChecked() ? "A" : (mActivityB.isChecked() ? "B" : (mActivityC.isChecked() ? "C" : "D")));

        mActivity.setTimeAnswer(
                mTimeA.isChecked() ? "A" : (mTimeB.isChecked() ? "B" : "C"));

        mActivity.setResistanceAnswer(
                mResistanceA.isChecked() ? "A" : (mResistanceB.isChecked() ? "B" : "C"));

        // Activity C and time C with resistance C or B give level 3; for example C, C, B yields 3.
        if ("C".equals(mActivity.getActivityAnswer()) && "C".equals(mActivity.getTimeAnswer()) &&
                ("C".equals(mActivity.getResistanceAnswer()) || "B".equals(mActivity.getResistanceAnswer()))) {
            level.setId(3);
        }

        // Activity B and time B with resistance B or C give level 2; B, B, A stays at 1.
        if ("B".equals(mActivity.getActivityAnswer()) && "B".equals(mActivity.getTimeAnswer()) &&
                ("B".equals(mActivity.getResistanceAnswer()) || "C".equals(mActivity.getResistanceAnswer()))) {
            level.setId(2);
        }

        // Activity C with time B, or activity C and time C with resistance A, also give level 2.
        // No set of answers matches more than one of the three rules, so their order does not
        // change the result; for example C, C, A reaches only this rule and yields 2.
        if (("C".equals(mActivity.getActivityAnswer()) && "B".equals(mActivity.getTimeAnswer()))
                || ("C".equals(mActivity.getActivityAnswer()) && "C".equals(mActivity.getTimeAnswer())
                && "A".equals(mActivity.getResistanceAnswer()))) {
            level.setId(2);
        }

        // Sets the level directly on the activity's student, so a student must be present when
        // next runs.
        mActivity.getStudent().setLevel(level);

        mActivity.goToNextStep();
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id are ignored.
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
