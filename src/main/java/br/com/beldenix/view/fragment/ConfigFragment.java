/*
 * Shows the student's stored number of available training days in an input and lets them edit it
 * in place, using one button that switches between edit mode and saving. The value comes from the
 * session when the view is built. On save, a student object carrying only that field is sent with
 * the session token through the student DAO. A 200 reply replaces the stored session with the
 * returned student, and toasts report an empty field, a failed request or success.
 */
package br.com.beldenix.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import br.com.beldenix.R;
import br.com.beldenix.model.dao.SessionDao;
import br.com.beldenix.model.dao.StudentDao;
import br.com.beldenix.model.entity.Student;
import br.com.beldenix.view.activity.MainActivity;

import com.indris.material.RippleView;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ConfigFragment extends Fragment implements View.OnClickListener {
    private Toolbar mToolbar;
    private RippleView mActionButton;
    private EditText mAvailableDays;

    /**
     * Takes no arguments; the fragment reads everything it shows from the session.
     */
    public static ConfigFragment newInstance() {
        return new ConfigFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setupCustomToolbar(mToolbar);
        getActivity().setTitle("Configurações");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_config, container, false);

        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        mActionButton = (RippleView) v.findViewById(R.id.action_button);
        mAvailableDays = (EditText) v.findViewById(R.id.available_days);
        mActionButton.setOnClickListener(this);

        Integer availableDays = SessionDao.getInstance(getActivity()).getSession().getAvailableDaysToTrain();
        // A session with no stored value shows 0 instead of the text null.
        availableDays = availableDays == null ? 0 : availableDays;
        mAvailableDays.setText(String.valueOf(availableDays));

        return v;
    }

    @Override
    public void onClick(View v) {
        RippleView rv = (RippleView) v;
        // The button's label is the mode flag: any text other than Editar is treated as the save
        // action, so the label and the field's enabled state must flip together.
        if(rv.getText().equals("Editar")) {
            rv.setText("Salvar");
            mAvailableDays.setEnabled(true);

            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

            // SHOW_FORCED opens the keyboard for the field that was just enabled; requestFocus
            // below then sends typing into it.
            inputMethodManager.toggleSoftInputFromWindow(mAvailableDays.getApplicationWindowToken(),
                    InputMethodManager.SHOW_FORCED, 0);

            mAvailableDays.requestFocus();
        } else {
            rv.setText("Editar");
            mAvailableDays.setEnabled(false);
            // The field is disabled before the request goes out, so any further edit needs another
            // tap on Editar.
            updateUser();
        }
    }

    private void updateUser() {
        // A blank field skips the request and shows the required-field toast instead.
        if(mAvailableDays.getText() != null && mAvailableDays.getText().toString().length() > 0) {
            Student student = new Student();
            // Only the available-days field is set on this Student; every other field keeps its
            // default.
            student.setAvailableDaysToTrain(new Integer(mAvailableDays.getText().toString()));
            String token = SessionDao.getInstance(getActivity()).getSession().getToken();
            // the answer may come after the student left this screen
            final Context context = getActivity().getApplicationContext();

            StudentDao.getInstance(getActivity()).updateStudent(student, token, new Callback<Student>() {
                @Override
                public void onResponse(Response<Student> response, Retrofit retrofit) {
                    // Only exactly 200 counts as success; any other status, such as 201 or 204,
                    // shows the error toast and leaves the session unchanged.
                    if(response.code() == 200) {
                        SessionDao.getInstance(context).updateSession(response.body());
                        Toast.makeText(context, "Configurações atualizados com sucesso!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Houve um erro ao atualizar as configurações, tente novamente!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Toast.makeText(context, "Houve um erro ao atualizar as configurações, tente novamente!", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Campo Obrigatório: Dias disponíveis para treino", Toast.LENGTH_SHORT).show();
        }

    }
}
