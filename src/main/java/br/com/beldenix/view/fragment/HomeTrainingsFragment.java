/*
 * Lists the user's trainings on a home pager page. The RecyclerView shows a TrainingsAdapter
 * wrapped in RecyclerViewMaterialAdapter, and a TrainingsController is built with the generate and
 * billing containers. loadTrainings is the public entry point for data: it swaps in a new adapter
 * with the list and a can-generate flag. Tapping a training opens TrainingActivity with that
 * training, and the sign-now button starts billing through the controller.
 */
package br.com.beldenix.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.beldenix.R;
import br.com.beldenix.controller.TrainingsController;
import br.com.beldenix.model.entity.Training;
import br.com.beldenix.view.activity.TrainingActivity;
import br.com.beldenix.view.adapter.TrainingsAdapter;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;
import com.indris.material.RippleView;

import java.util.List;

public class HomeTrainingsFragment extends Fragment implements View.OnClickListener {


    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Null until loadTrainings is first called, so the adapter built in onCreateView gets null and
     * a false can-generate flag.
     */
    private List<Training> mTrainings;
    private RippleView mSignNowButton;
    private TrainingsController mController;

    public static HomeTrainingsFragment newInstance() {
        HomeTrainingsFragment fragment = new HomeTrainingsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_trainings, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mSignNowButton = (RippleView) view.findViewById(R.id.sign_now_button);

        mController = new TrainingsController(this, (LinearLayout)view.findViewById(R.id.generate_container), (LinearLayout)view.findViewById(R.id.billing_container));

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        mAdapter = new TrainingsAdapter(mTrainings, this, false, mController);
        mRecyclerView.setAdapter(new RecyclerViewMaterialAdapter(mAdapter));

        mSignNowButton.setOnClickListener(this);

        // Runs last, after the recycler view and its adapter are set up.
        mController.init();

        return view;
    }

    public void loadTrainings(boolean canGenerate, List<Training> trainings) {
        mTrainings = trainings;
        // A new adapter replaces the old one rather than updating it, since the can-generate flag
        // is passed only through the constructor here. Only these loaded adapters get the item
        // click listener.
        mAdapter = new TrainingsAdapter(mTrainings, this, canGenerate, mController);
        mRecyclerView.setAdapter(new RecyclerViewMaterialAdapter(mAdapter));
        mAdapter.notifyDataSetChanged();

        ((TrainingsAdapter)mAdapter).setOnItemClickListener(new TrainingsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Training training) {
                Intent intent = new Intent(getActivity(), TrainingActivity.class);
                // The training travels as an intent extra, so it must be Serializable or
                // Parcelable.
                intent.putExtra(TrainingActivity.TRAINING_PARAM, training);
                getActivity().startActivity(intent);
            }
        });

        // Registered here rather than in onCreateView, so the pager header follows this list's
        // scrolling only once data has loaded.
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), mRecyclerView, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sign_now_button:
                mController.startBillingProcess();
                break;
        }
    }
}
