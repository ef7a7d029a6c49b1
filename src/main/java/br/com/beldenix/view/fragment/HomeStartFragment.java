/*
 * Start screen shown in place of the trainings list. Its two buttons forward to a HomeController
 * built with this fragment: the start button asks it to generate a training, and the sign-now
 * button asks it to show the sign-up alert. setViewState switches the texts between an active plan
 * and a trial offer. The scroll view is registered with MaterialViewPagerHelper so the pager
 * header follows its scrolling.
 */
package br.com.beldenix.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.beldenix.R;
import br.com.beldenix.controller.HomeController;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.indris.material.RippleView;

public class HomeStartFragment extends Fragment implements View.OnClickListener {


    private ObservableScrollView mScrollView;
    private RippleView mStartButton, mSignNowButton;
    private TextView mTitle4;
    private HomeController mController;

    public static HomeStartFragment newInstance() {
        HomeStartFragment fragment = new HomeStartFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home_start, container, false);

        mStartButton = (RippleView)rootView.findViewById(R.id.start_button);
        mSignNowButton = (RippleView)rootView.findViewById(R.id.sign_now_button);
        mTitle4 = (TextView)rootView.findViewById(R.id.title_4);

        mStartButton.setOnClickListener(this);
        mSignNowButton.setOnClickListener(this);

        // Created and started only after the view fields and click listeners are set, so any call
        // from init back into this fragment finds them assigned.
        mController = new HomeController(this);
        mController.init();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScrollView = (ObservableScrollView) view.findViewById(R.id.content_scroll);
        // Registered in onViewCreated, once the view exists and the fragment is attached to its
        // activity.
        MaterialViewPagerHelper.registerScrollView(getActivity(), mScrollView, null);
    }

    public void setViewState(boolean hasActiveTransaction) {
        // The true branch hides the sign-now button and the false branch never shows it again, so
        // once hidden it stays hidden for this view.
        if(hasActiveTransaction) {
            mTitle4.setText("O seu plano está ativo, comece agora mesmo o seu treino!");
            mStartButton.setText("Gerar meu Primeiro Treino");
            mSignNowButton.setVisibility(View.GONE);
        } else {
            mTitle4.setVisibility(View.VISIBLE);
            mTitle4.setText("Assine já ou experimente grátis!");
            mStartButton.setText("Experimentar grátis");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_button:
                mController.generateTraining();
                break;
            case R.id.sign_now_button:
                mController.showSignAlert();
                break;
        }
    }
}
