/*
 * Message step about the training period, reached straight from the restrictions step in the paid
 * form.
 */
package br.com.beldenix.view.fragment;

import br.com.beldenix.R;

public class FormTrainingPeriodMessageFragment extends FormMessageFragment {

    public FormTrainingPeriodMessageFragment() {
        super(R.layout.fragment_form_training_period_message);
    }
}
