/*
 * Side-menu page on medical restrictions; only its layout and title differ from the other menu
 * pages.
 */
package br.com.beldenix.view.fragment;

import br.com.beldenix.R;

public class RestricaoMedicaFragment extends MenuPageFragment {

    public RestricaoMedicaFragment() {
        super(R.layout.fragment_restricao_medica, "Restrição Médica");
    }

    public static RestricaoMedicaFragment newInstance() {
        return new RestricaoMedicaFragment();
    }
}
