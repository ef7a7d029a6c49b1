/*
 * Side-menu page with the terms of use, titled by MenuPageFragment when it resumes.
 */
package br.com.beldenix.view.fragment;

import br.com.beldenix.R;

public class TermosFragment extends MenuPageFragment {

    public TermosFragment() {
        super(R.layout.fragment_termos, "Termos de Uso");
    }

    public static TermosFragment newInstance() {
        return new TermosFragment();
    }
}
