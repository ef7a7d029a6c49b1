/*
 * Collects the number of days available to train through four mutually exclusive radio buttons,
 * plus the same A to H restriction choices, as one step of the FormActivity form. onCreateView
 * wires back and next to onClick and attaches two shared listeners: one keeps the day buttons
 * exclusive, and the other keeps H exclusive of A to G. On next, both the restrictions and the day
 * count are written to the student before advancing, and back saves nothing. Neither group is
 * pre-filled from the student.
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
import com.rey.material.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class FormRestrictionsFragment extends Fragment implements View.OnClickListener {

    private FormActivity mActivity;
    /**
     * Day options; the checked one decides the count stored by next, with A to D meaning 2 to 5.
     */
    private RadioButton mDayA;
    private RadioButton mDayB;
    private RadioButton mDayC;
    private RadioButton mDayD;
    /**
     * A to G are individual restrictions, each mapped to its own id in next; H clears and is
     * cleared by all of them.
     */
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

        View rootView = inflater.inflate(R.layout.fragment_form_restrictions, container, false);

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
        mDayA  = (RadioButton)rootView.findViewById(R.id.days_a);
        mDayB  = (RadioButton)rootView.findViewById(R.id.days_b);
        mDayC  = (RadioButton)rootView.findViewById(R.id.days_c);
        mDayD  = (RadioButton)rootView.findViewById(R.id.days_d);

        // Adiciona o listener
        final CompoundButton.OnCheckedChangeListener dayListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checked events act: the clicked day stays on and the other three are
                // cleared, so at most one day count is selected.
                if (isChecked) {
                    mDayA.setChecked(mDayA == buttonView);
                    mDayB.setChecked(mDayB == buttonView);
                    mDayC.setChecked(mDayC == buttonView);
                    mDayD.setChecked(mDayD == buttonView);
                }
            }
        };
        mDayA.setOnCheckedChangeListener(dayListener);
        mDayB.setOnCheckedChangeListener(dayListener);
        mDayC.setOnCheckedChangeListener(dayListener);
        mDayD.setOnCheckedChangeListener(dayListener);

        final CompoundButton.OnCheckedChangeListener restrictionListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking H clears A to G, and checking any of A to G clears H. Unchecking
                // changes nothing, so the setChecked(false) calls made here stop at the isChecked
                // test.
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
     * Both a restrictions value and a day count are written on every call, with no validation or
     * early return, and then the activity advances.
     */
    private void next() {

        // Verifica se a ultima opção foi selecionada
        if (mRestrictionH.isChecked()) {
            // Restaura as restrições
            mActivity.getStudent().setRestrictions(null);
         } else {

            // Verifica se alguma restrição foi marcada
            if (mRestrictionA.isChecked() || mRestrictionB.isChecked() || mRestrictionC.isChecked() ||
                mRestrictionD.isChecked() || mRestrictionE.isChecked() || mRestrictionF.isChecked() || mRestrictionG.isChecked()) {

                // Insere as checkbox marcadas
                List<Restriction> restrictions = new ArrayList<Restriction>();
                // A maps to Restriction id 2 through G to 8, added in box order; for example, A
                // and G checked give ids 2 and 8.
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

                mActivity.getStudent().setRestrictions(restrictions);
            } else {
                // No option checked at all is stored as null, the same as choosing H.
                mActivity.getStudent().setRestrictions(null);
            }
        }

        // The day count comes from the checked button: A gives 2, B 3, C 4 and D 5. With none
        // checked, the chain falls through to 5.
        mActivity.getStudent().setAvailableDaysToTrain(mDayA.isChecked() ? 2 : mDayB.isChecked() ? 3 : mDayC.isChecked() ? 4 : 5);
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
