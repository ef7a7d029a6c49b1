/*
 * Message step about restrictions; its back and next buttons come from FormMessageFragment.
 */
package br.com.beldenix.view.fragment;

import br.com.beldenix.R;

public class FormRestrictionMessageFragment extends FormMessageFragment {

    public FormRestrictionMessageFragment() {
        super(R.layout.fragment_form_restriction_message);
    }
}
