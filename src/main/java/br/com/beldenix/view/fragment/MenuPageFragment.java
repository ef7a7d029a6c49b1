/*
 * Base for text pages of the side menu. Each subclass gives a layout and a title, and on every
 * resume the page installs its own toolbar in MainActivity and sets that title. The layout must
 * contain a toolbar view, and the host must be MainActivity.
 */
package br.com.beldenix.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.beldenix.R;
import br.com.beldenix.view.activity.MainActivity;

/**
 * Página de texto do menu lateral, com a toolbar da atividade, como a de configurações.
 */
public abstract class MenuPageFragment extends Fragment {
    private final int mLayout;
    private final String mTitle;
    /**
     * Found in onCreateView and used in onResume, which Android always runs after the view exists.
     */
    private Toolbar mToolbar;

    protected MenuPageFragment(int layout, String title) {
        mLayout = layout;
        mTitle = title;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setupCustomToolbar(mToolbar);
        getActivity().setTitle(mTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(mLayout, container, false);
        // A layout without R.id.toolbar leaves this null, which is then passed to
        // setupCustomToolbar.
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        return v;
    }
}
