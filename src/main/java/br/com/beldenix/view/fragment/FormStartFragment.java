/*
 * Collects the birth date and sex for one step of a form hosted by FormActivity. When the view is
 * built, both fields are filled first from the stored Session and then from the activity's
 * student, so a student value overrides a session value. Tapping the birthday field opens a date
 * picker limited to ages 18 to 70, and the chosen date is written back as dd/MM/yyyy text. Next
 * checks the date text, copies both values into the activity's student and asks the activity for
 * the next step, while cancel hands control back to the activity.
 */
package br.com.beldenix.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import br.com.beldenix.R;
import br.com.beldenix.model.dao.SessionDao;
import br.com.beldenix.model.entity.Session;
import br.com.beldenix.view.activity.FormActivity;

import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.ThemeManager;
import com.rey.material.widget.RadioButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FormStartFragment extends Fragment implements View.OnClickListener {

  private final static String TAG = FormStartFragment.class.getSimpleName();

  private FormActivity mActivity;
  private EditText mBirthDay;
  /**
   * Read from SessionDao when the view is created; chooseDate also reads its birthday to seed the
   * picker.
   */
  private Session mSession;
  private RadioButton mMaleRadio;
  private RadioButton mFemaleRadio;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_form_start, container, false);

    mSession = SessionDao.getInstance(getActivity()).getSession();

    rootView.findViewById(R.id.cancel_button).setOnClickListener(this);
    rootView.findViewById(R.id.next_button).setOnClickListener(this);
    mActivity = (FormActivity) getActivity();

    mBirthDay = (EditText) rootView.findViewById(R.id.birthday);
    mBirthDay.setOnClickListener(this);

    mMaleRadio = (RadioButton) rootView.findViewById(R.id.male_radio);
    mFemaleRadio = (RadioButton) rootView.findViewById(R.id.female_radio);
    // Both buttons share this listener so that at most one stays checked: when one turns on, the
    // other is set off. The isChecked guard ignores the off callbacks that setChecked(false)
    // triggers, so the listener does not loop.
    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          mMaleRadio.setChecked(mMaleRadio == buttonView);
          mFemaleRadio.setChecked(mFemaleRadio == buttonView);
        }
      }
    };
    mMaleRadio.setOnCheckedChangeListener(listener);
    mFemaleRadio.setOnCheckedChangeListener(listener);

    // A trimmed length over 7 admits short forms such as 1/1/1990 (8 characters), but next still
    // demands 10.
    if (mSession.getBirthDay() != null && mSession.getBirthDay().trim().length() > 7) {
      mBirthDay.setText(mSession.getBirthDay());
    }
    if (mSession.getGenre() != null && mSession.getGenre().trim().length() > 0) {
      // Any non-empty value other than M checks the female button.
      if (mSession.getGenre().equals("M")) {
        mMaleRadio.setChecked(true);
      } else {
        mFemaleRadio.setChecked(true);
      }
    }

    // Applied after the session values, so the student's values win wherever it has them.
    if(mActivity.getStudent() != null) {
      if(mActivity.getStudent().getBirthDate() != null && mActivity.getStudent().getBirthDate().trim().length() > 7) {
        mBirthDay.setText(mActivity.getStudent().getBirthDate());
      }
      if(mActivity.getStudent().getGenre() != null && mActivity.getStudent().getGenre().trim().length() > 0) {
        if (mActivity.getStudent().getGenre().equals("M")) {
          mMaleRadio.setChecked(true);
        } else {
          mFemaleRadio.setChecked(true);
        }
      }
    }

    return rootView;
  }

  private void cancel() {
    mActivity.cancelForm();
  }

  private void next() {

    // Ten characters is the length of dd/MM/yyyy, as in 01/01/1990, which is the pattern the
    // picker writes.
    if (mBirthDay.getText() == null || mBirthDay.getText().toString().trim().length() < 10) {
      Toast.makeText(mActivity, "Por favor informe sua data de nascimento", Toast.LENGTH_SHORT).show();
      return;
    }

    mActivity.getStudent().setBirthDate(mBirthDay.getText().toString());

    // Sex is recorded as F whenever the male button is not checked, including when neither button
    // was chosen.
    mActivity.getStudent().setGenre(mMaleRadio.isChecked() ? "M" : "F");

    mActivity.goToNextStep();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.cancel_button:
        cancel();
        break;
      case R.id.next_button:
        next();
        break;
      case R.id.birthday:
        chooseDate();
        break;
    }
  }

  private void chooseDate() {
    // Theme index 0 selects the light dialog style.
    boolean isLight = ThemeManager.getInstance().getCurrentTheme() == 0;

    // Selectable dates run from 70 years ago to 18 years ago relative to today, so with today in
    // year Y only dates in years Y-70 to Y-18 can be picked.
    Calendar minCal = Calendar.getInstance();
    minCal.add(Calendar.YEAR, -70);
    Calendar maxCal = Calendar.getInstance();
    maxCal.add(Calendar.YEAR, -18);
    // Default date: the stored birthday if there is one, otherwise 18 years ago.
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.YEAR, -18);

    // The seed comes from the session birthday, not from the field's text. If parsing fails, the
    // error is logged and the 18-years-ago default stays.
    if (mSession.getBirthDay() != null && mSession.getBirthDay().trim().length() > 7) {
      try {
        cal.setTime((new SimpleDateFormat("dd/MM/yyyy")).parse(mSession.getBirthDay()));
      } catch (ParseException e) {
        Log.e(TAG, e.getMessage(), e);
      }
    }
    Dialog.Builder builder = new DatePickerDialog.Builder(isLight ? R.style.Material_App_Dialog_DatePicker_Light : R.style.Material_App_Dialog_DatePicker) {
      @Override
      public void onPositiveActionClicked(DialogFragment fragment) {
        DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
        // The chosen date is written to the field before the call is passed on to the builder's
        // own handling.
        mBirthDay.setText(dialog.getFormattedDate(new SimpleDateFormat("dd/MM/yyyy")));
        super.onPositiveActionClicked(fragment);
      }

      @Override
      public void onNegativeActionClicked(DialogFragment fragment) {
        super.onNegativeActionClicked(fragment);
      }
    }.dateRange(minCal.getTimeInMillis(), maxCal.getTimeInMillis())
        .date(cal.getTimeInMillis());

    builder.positiveAction("OK");
    builder.negativeAction("CANCELAR");

    DialogFragment fragment = DialogFragment.newInstance(builder);
    fragment.show(getFragmentManager(), null);
  }
}
