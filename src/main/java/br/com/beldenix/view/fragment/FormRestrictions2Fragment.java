/*
 * Lets the student mark any of seven restrictions, A through G, or the last option H, which
 * excludes all the others, as a step of the FormActivity form. One listener shared by all eight
 * checkboxes keeps H and the other options mutually exclusive. On next, the checked options become
 * a list of Restriction objects on the student, or null when H or nothing is checked, and the
 * activity advances. Back moves to the previous step without saving. The boxes are not set from
 * the student's stored restrictions when the view is created.
 */
package br.com.beldenix.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import br.com.beldenix.R;
import br.com.beldenix.model.entity.Restriction;
import br.com.beldenix.view.activity.FormActivity;

import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

public class FormRestrictions2Fragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast in onCreateView; next writes restrictions through its student, so that
     * student must exist by the time next runs.
     */
    private FormActivity mActivity;
    private CheckBox mRestrictionA;
    private CheckBox mRestrictionB;
    private CheckBox mRestrictionC;
    private CheckBox mRestrictionD;
    private CheckBox mRestrictionE;
    private CheckBox mRestrictionF;
    private CheckBox mRestrictionG;
    private CheckBox mRestrictionH;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_form_restrictions_2, container, false);

        // Insere listeners
        rootView.findViewById(R.id.back_button).setOnClickListener(this);
        rootView.findViewById(R.id.next_button).setOnClickListener(this);

        // Insere os controles
        mActivity = (FormActivity) getActivity();
        mRestrictionA  = (CheckBox)rootView.findViewById(R.id.restriction_a);
        mRestrictionB  = (CheckBox)rootView.findViewById(R.id.restriction_b);
        mRestrictionC  = (CheckBox)rootView.findViewById(R.id.restriction_c);
        mRestrictionD  = (CheckBox)rootView.findViewById(R.id.restriction_d);
        mRestrictionE  = (CheckBox)rootView.findViewById(R.id.restriction_e);
        mRestrictionF  = (CheckBox)rootView.findViewById(R.id.restriction_f);
        mRestrictionG  = (CheckBox)rootView.findViewById(R.id.restriction_g);
        mRestrictionH  = (CheckBox)rootView.findViewById(R.id.restriction_h);

        // Adiciona o listener
        final CompoundButton.OnCheckedChangeListener restrictionListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checked events act. Checking H clears A to G, so H stands alone. Checking
                // any of A to G clears H, so checking C while H is on leaves C on and H off.
                // Unchecking never changes other boxes, and the setChecked(false) calls here
                // arrive as unchecked events and stop.
                if (isChecked) {
                    if (mRestrictionH == buttonView) {
                        mRestrictionH.setChecked(true);
                        mRestrictionA.setChecked(false);
                        mRestrictionB.setChecked(false);
                        mRestrictionC.setChecked(false);
                        mRestrictionD.setChecked(false);
                        mRestrictionE.setChecked(false);
                        mRestrictionF.setChecked(false);
                        mRestrictionG.setChecked(false);
                    } else
                        mRestrictionH.setChecked(false);
                }
            }
        };
        mRestrictionA.setOnCheckedChangeListener(restrictionListener);
        mRestrictionB.setOnCheckedChangeListener(restrictionListener);
        mRestrictionC.setOnCheckedChangeListener(restrictionListener);
        mRestrictionD.setOnCheckedChangeListener(restrictionListener);
        mRestrictionE.setOnCheckedChangeListener(restrictionListener);
        mRestrictionF.setOnCheckedChangeListener(restrictionListener);
        mRestrictionG.setOnCheckedChangeListener(restrictionListener);
        mRestrictionH.setOnCheckedChangeListener(restrictionListener);

        return rootView;
    }


    private void back() {
        mActivity.goToPreviousStep();
    }


    /**
     * Restrictions are written before goToNextStep, so the next step sees the updated student.
     * There are three outcomes: H checked gives null, nothing checked gives null, and otherwise a
     * list of the checked options.
     */
    private void next() {

        // Verifica se a ultima opção foi selecionada
        if (mRestrictionH.isChecked()) {

            // Restaura e avança
            mActivity.getStudent().setRestrictions(null);
            mActivity.goToNextStep();
            return;
        }

        // Avança um passo mesmo se nenhuma restrição foi marcada
        if (!mRestrictionA.isChecked() &&
            !mRestrictionB.isChecked() &&
            !mRestrictionC.isChecked() &&
            !mRestrictionD.isChecked() &&
            !mRestrictionE.isChecked() &&
            !mRestrictionF.isChecked() &&
            !mRestrictionG.isChecked()) {

            // Avança e retorna
            mActivity.getStudent().setRestrictions(null);
            mActivity.goToNextStep();
            return;
        }

        // Insere as checkbox marcadas
        List<Restriction> restrictions = new ArrayList<Restriction>();
        // Each checked box maps to a fixed Restriction id, A to 2 through G to 8, added in that
        // order; for example, B and E checked give ids 3 and 6.
        if (mRestrictionA.isChecked())
            restrictions.add(new Restriction(2));

        if (mRestrictionB.isChecked())
            restrictions.add(new Restriction(3));

        if (mRestrictionC.isChecked())
            restrictions.add(new Restriction(4));

        if (mRestrictionD.isChecked())
            restrictions.add(new Restriction(5));

        if (mRestrictionE.isChecked())
            restrictions.add(new Restriction(6));

        if (mRestrictionF.isChecked())
            restrictions.add(new Restriction(7));

        if (mRestrictionG.isChecked())
            restrictions.add(new Restriction(8));

        // This is only reached with at least one id in the list, since the all-unchecked case
        // returned above.
        mActivity.getStudent().setRestrictions(restrictions);

        // Avança um passo
        mActivity.goToNextStep();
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
