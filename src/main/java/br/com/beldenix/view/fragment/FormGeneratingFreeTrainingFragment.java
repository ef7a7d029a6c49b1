/*
 * Shows a progress area while a free training is produced, and finishes the form either when the
 * next button is tapped or when onTrainingGenerated is called.
 */
package br.com.beldenix.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.beldenix.R;
import br.com.beldenix.view.activity.FormActivity;

import com.indris.material.RippleView;

public class FormGeneratingFreeTrainingFragment extends Fragment {
    private FormActivity mActivity;
    private RippleView mNextButton;
    private LinearLayout mProgressContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_form_generating_free_training, container, false);

        mNextButton = (RippleView) rootView.findViewById(R.id.next_button);
        mProgressContainer = (LinearLayout) rootView.findViewById(R.id.progress_container);

        mActivity = (FormActivity) getActivity();

        // Tapping next finishes the form without waiting for generation, passing false to
        // finishForm just as onTrainingGenerated does.
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finishForm(false);
            }
        });

        return rootView;
    }

    /**
     * Must be called after onCreateView, because it uses the progress container and host activity
     * set there; it hides the progress area and then finishes the form.
     */
    public void onTrainingGenerated() {
        mProgressContainer.setVisibility(View.GONE);
        mActivity.finishForm(false);
    }
}
