/*
 * Shows a fixed page about doing the exercises as one tab of a MaterialViewPager. Its layout root
 * has to be an ObservableScrollView for the cast to succeed.
 */
package br.com.beldenix.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.beldenix.R;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

public class ExecucaoExerciciosFragment extends Fragment {

    public static ExecucaoExerciciosFragment newInstance() {
        return new ExecucaoExerciciosFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ObservableScrollView scrollView = (ObservableScrollView) inflater.inflate(R.layout.fragment_execucao_exercicios, container, false);
        // Hooks this page's scroll to the header of the pager in the host activity.
        MaterialViewPagerHelper.registerScrollView(getActivity(), scrollView, null);
        return scrollView;
    }
}
