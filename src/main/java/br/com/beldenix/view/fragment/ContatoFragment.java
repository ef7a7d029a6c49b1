/*
 * Contact page of the side menu: MenuPageFragment inflates its layout and sets the title "Contato"
 * each time it resumes.
 */
package br.com.beldenix.view.fragment;

import br.com.beldenix.R;

public class ContatoFragment extends MenuPageFragment {

    public ContatoFragment() {
        super(R.layout.fragment_contato, "Contato");
    }

    public static ContatoFragment newInstance() {
        return new ContatoFragment();
    }
}
