/*
 * Collects the student's height, weight and one of three targets as one step of the form hosted by
 * FormActivity, reading and writing the student object that the activity holds. onCreateView wires
 * the back and next buttons to onClick, makes the three target buttons mutually exclusive and
 * pre-fills the fields from values already on the student. On next, the inputs are checked for
 * emptiness, then parsed and range-checked, and the first failure shows a short Toast and returns
 * early. Only when all checks pass are the values stored and the activity moved forward. Back
 * moves to the previous step without saving anything.
 */
package br.com.beldenix.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import br.com.beldenix.R;
import br.com.beldenix.model.entity.Session;
import br.com.beldenix.model.entity.Target;
import br.com.beldenix.view.activity.FormActivity;

import com.rey.material.widget.RadioButton;

public class FormHeightWeightFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast from getActivity() in onCreateView; both navigation methods and the
     * student data go through it.
     */
    private FormActivity mActivity;
    private EditText mHeight;
    private EditText mWeight;
    private RadioButton mTarget1;
    private RadioButton mTarget2;
    private RadioButton mTarget3;
    private Session mSession;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_form_height_weight, container, false);

        // Insere listeners
        rootView.findViewById(R.id.back_button).setOnClickListener(this);
        rootView.findViewById(R.id.next_button).setOnClickListener(this);

        // Insere os controles
        mHeight   = (EditText)rootView.findViewById(R.id.height);
        mWeight   = (EditText)rootView.findViewById(R.id.weight);
        mTarget1  = (RadioButton)rootView.findViewById(R.id.target_1);
        mTarget2  = (RadioButton)rootView.findViewById(R.id.target_2);
        mTarget3  = (RadioButton)rootView.findViewById(R.id.target_3);

        // Adiciona o listener aos radiobuttons
        final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTarget1.setChecked(mTarget1 == buttonView);
                    mTarget2.setChecked(mTarget2 == buttonView);
                    mTarget3.setChecked(mTarget3 == buttonView);
                }
            }
        };
        mTarget1.setOnCheckedChangeListener(listener);
        mTarget2.setOnCheckedChangeListener(listener);
        mTarget3.setOnCheckedChangeListener(listener);

        // The cast throws ClassCastException unless the host is a FormActivity. With no student
        // yet, the early return leaves both fields blank and no target preselected.
        mActivity = (FormActivity) getActivity();

        // Retorna se vazio
        if (mActivity.getStudent() == null) return rootView;

        // Recupera os dados do estudante
        if (mActivity.getStudent().getWeight() != null)
            mWeight.setText(mActivity.getStudent().getWeight().toString());
        if (mActivity.getStudent().getHeight() != null)
            mHeight.setText(mActivity.getStudent().getHeight().toString());

        // Recupera o target
        if (mActivity.getStudent().getTarget() != null) {
            // Maps the stored target id back to a button: 1, 2 and 3 select the first, second and
            // third, and any other id leaves all three unchecked.
            if (mActivity.getStudent().getTarget().getId() == 1)
                mTarget1.setChecked(true);
            else {
                if (mActivity.getStudent().getTarget().getId() == 2)
                    mTarget2.setChecked(true);
                else
                    if (mActivity.getStudent().getTarget().getId() == 3)
                        mTarget3.setChecked(true);
            }
        }

        return rootView;
    }


    private void back() {
        mActivity.goToPreviousStep();
    }


    /**
     * Any blank field, where a value of only spaces counts as blank, stops here with its own Toast
     * before parsing is tried.
     */
    private void next() {

        // Validações
        if (mHeight.getText() == null || mHeight.getText().toString().trim().length() < 1) {
            Toast.makeText(mActivity, "Por favor informe a sua altura", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mWeight.getText() == null || mWeight.getText().toString().trim().length() < 1) {
            Toast.makeText(mActivity, "Por favor informe o seu peso", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both values start null, so a failed parse leaves them null. For example, "1,75" throws
        // NumberFormatException at the height parse, weight is never parsed, and the height check
        // below rejects the input.
        Double height = null;
        Double weight = null;
        try {
            height = new Double(mHeight.getText().toString());
            weight = new Double(mWeight.getText().toString());
        } catch (NumberFormatException e) {
            // o valor que não é um número é recusado abaixo
        }
        // Bounds are inclusive: 1.75 passes, while 175 is above 2.4 and is rejected with the same
        // message as non-numeric text.
        if (height == null || height < 0.6 || height > 2.4) {
            Toast.makeText(mActivity, "Por favor informe uma altura válida", Toast.LENGTH_SHORT).show();
            return;
        }
        // Weight must lie from 30 to 220 inclusive; for example, 72.5 passes and 25 is rejected.
        if (weight == null || weight < 30 || weight > 220) {
            Toast.makeText(mActivity, "Por favor informe um peso válido", Toast.LENGTH_SHORT).show();
            return;
        }

        // Insere os dados no Student
        mActivity.getStudent().setHeight(height);
        mActivity.getStudent().setWeight(weight);
        // The target id follows the checked button; when none is checked, the chain falls through
        // to 3.
        mActivity.getStudent().setTarget(new Target(mTarget1.isChecked() ? 1 : mTarget2.isChecked() ? 2 : 3));

        // Avança um passo
        mActivity.goToNextStep();
    }


    @Override
    public void onClick(View v) {

        // Clicks from any other view id match no case and are ignored.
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
