/*
 * Side-menu page explaining the method, titled "Metodologia Ninja"; newInstance just calls the
 * constructor.
 */
package br.com.beldenix.view.fragment;

import br.com.beldenix.R;

public class MetodologiaNinjaFragment extends MenuPageFragment {

    public MetodologiaNinjaFragment() {
        super(R.layout.fragment_metodologia_ninja, "Metodologia Ninja");
    }

    public static MetodologiaNinjaFragment newInstance() {
        return new MetodologiaNinjaFragment();
    }
}
