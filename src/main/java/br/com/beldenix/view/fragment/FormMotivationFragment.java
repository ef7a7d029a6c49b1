/*
 * Shows one step of the FormActivity form with three mutually exclusive answers and buttons to
 * move back or forward. onCreateView wires the buttons to onClick and makes the three radio
 * buttons exclusive through one shared listener. Neither navigation method reads the selected
 * answer or writes anything to the student, so moving on stores nothing from this step.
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

public class FormMotivationFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = FormMotivationFragment.class.getSimpleName();

    private FormActivity mActivity;
    private RadioButton mAnswer1Radio;
    private RadioButton mAnswer2Radio;
    private RadioButton mAnswer3Radio;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_form_motivation, container, false);

        // Insere listeners
        rootView.findViewById(R.id.back_button).setOnClickListener(this);
        rootView.findViewById(R.id.next_button).setOnClickListener(this);

        // Insere os controles
        mActivity  = (FormActivity) getActivity();
        mAnswer1Radio = (RadioButton)rootView.findViewById(R.id.answer1);
        mAnswer2Radio = (RadioButton)rootView.findViewById(R.id.answer2);
        mAnswer3Radio = (RadioButton)rootView.findViewById(R.id.answer3);

        // Adiciona o listener aos radiobuttons
        final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checked events act: the clicked button remains checked and the other two
                // are cleared. Unchecked events, including the ones these calls raise, are
                // ignored.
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

        return rootView;
    }


    /**
     * Advances regardless of whether any answer is selected.
     */
    private void next() {

        // Avança um passo
        mActivity.goToNextStep();
    }


    private void back() {

        // Volta um passo
        mActivity.goToPreviousStep();
    }


    @Override
    public void onClick(View v) {

        // Other view ids fall through and are ignored.
        switch (v.getId()) {

            // Avança um passo
            case R.id.next_button:
                next();
                break;

            // Volta um passo
            case R.id.back_button:
                back();
                break;

        }

    }

}
