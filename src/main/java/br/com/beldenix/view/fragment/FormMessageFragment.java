/*
 * Base for form steps that only show a message. A subclass passes a layout, and the back and next
 * buttons in it move the FormActivity wizard one step either way. Which step comes next is decided
 * by the activity.
 */
package br.com.beldenix.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.beldenix.R;
import br.com.beldenix.view.activity.FormActivity;

/**
 * Passo do formulário que só mostra uma mensagem, com os botões de voltar e avançar.
 */
public abstract class FormMessageFragment extends Fragment implements View.OnClickListener {
    /**
     * Layout resource given by the subclass and inflated on each onCreateView.
     */
    private final int mLayout;

    protected FormMessageFragment(int layout) {
        mLayout = layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain back_button and next_button. If either is missing, findViewById
        // returns null and setting the listener throws.
        View rootView = inflater.inflate(mLayout, container, false);
        rootView.findViewById(R.id.back_button).setOnClickListener(this);
        rootView.findViewById(R.id.next_button).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Both branches cast the host to FormActivity, so these steps work only inside it. Clicks
        // from other views fall through and do nothing.
        switch (v.getId()) {
            case R.id.next_button:
                ((FormActivity) getActivity()).goToNextStep();
                break;
            case R.id.back_button:
                ((FormActivity) getActivity()).goToPreviousStep();
                break;
        }
    }
}
