/*
 * Shows the stretching list as one page of a MaterialViewPager. Rows come from
 * AlongamentosAdapter, and the pager's collapsing header follows this list's scroll. The layout's
 * root must be a RecyclerView or the cast fails.
 */
package br.com.beldenix.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.beldenix.R;
import br.com.beldenix.view.adapter.AlongamentosAdapter;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;

public class AlongamentoFragment extends Fragment {

    public static AlongamentoFragment newInstance() {
        return new AlongamentoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_alongamento, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The material adapter wraps the real one and adds a blank first row, so the first stretch
        // is not hidden under the pager header.
        recyclerView.setAdapter(new RecyclerViewMaterialAdapter(new AlongamentosAdapter()));
        // Links this list's scroll to the header of the pager in the host activity. null adds no
        // extra scroll listener.
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), recyclerView, null);
        return recyclerView;
    }
}
