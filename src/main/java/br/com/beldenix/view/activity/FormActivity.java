/*
 * Runs a multi-step questionnaire that ends by asking the server to generate a training. onCreate
 * picks a form type from the intent extras and, for a paid form, from the first cached training.
 * getStep maps the type and a step index to a fragment, and goToNextStep and goToPreviousStep move
 * that index and swap the fragment inside a single container. Fragments fill the shared Student
 * through getStudent; on the last step updateUser sends it, and when that call returns,
 * generateTraining runs and notifies the current generating fragment. finishForm and cancelForm
 * close the activity with a result.
 */
package br.com.beldenix.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import br.com.beldenix.R;
import br.com.beldenix.model.dao.SessionDao;
import br.com.beldenix.model.dao.StudentDao;
import br.com.beldenix.model.dao.TrainingsDao;
import br.com.beldenix.model.entity.GeneratedTrainings;
import br.com.beldenix.model.entity.Level;
import br.com.beldenix.model.entity.Student;
import br.com.beldenix.model.entity.Training;
import br.com.beldenix.view.fragment.FormConditionsFragment;
import br.com.beldenix.view.fragment.FormFeedbackFragment;
import br.com.beldenix.view.fragment.FormFreeMotivationFragment;
import br.com.beldenix.view.fragment.FormGeneratingFreeTrainingFragment;
import br.com.beldenix.view.fragment.FormGeneratingTrainingFragment;
import br.com.beldenix.view.fragment.FormHeightWeightFragment;
import br.com.beldenix.view.fragment.FormMotivationFragment;
import br.com.beldenix.view.fragment.FormRestrictionMessageFragment;
import br.com.beldenix.view.fragment.FormRestrictions2Fragment;
import br.com.beldenix.view.fragment.FormRestrictionsFragment;
import br.com.beldenix.view.fragment.FormStartFragment;
import br.com.beldenix.view.fragment.FormTrainingPeriodMessageFragment;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FormActivity extends AppCompatActivity {

    /**
     * Keys of the intent extras read in onCreate.
     */
    public static final String IGNORE_UPDATE_STUDENT_PARAM_NAME = "IGNORE_UPDATE_STUDENT_PARAM_NAME";
    public static final String FORM_TYPE_PARAM_NAME = "FORM_TYPE_PARAM_NAME";

    /**
     * Each form type selects a step list in getStep and the step at which goToNextStep submits the
     * student.
     */
    public static final int FREE_FORM_TYPE = 1;
    public static final int PAID_FORM_TYPE = 2;
    public static final int MOTIVATIONAL_FORM_TYPE = 3;
    public static final int FINISH_MONTH_FORM_TYPE = 4;
    public static final int FINISH_FORM_TYPE = 5;

    /**
     * Result code set by finishForm(true), kept distinct from RESULT_OK and RESULT_CANCELED.
     */
    public static final int RESULT_ERROR = 500;

    private Student mStudent;
    private Fragment mCurrentFragment;

    private Toolbar mToolbar;

    /**
     * Position in the current form type's step list; the form starts at the first step.
     */
    private int mCurrentFragmentIndex = 0;
    private boolean ignoreUpdateStudent = false;
    private int mFormType;
    private Training mLastTraining;

    /**
     * The fragments store these answers on the activity so they survive each fragment replacement.
     */
    private String activityAnswer;
    private String timeAnswer;
    private String resistanceAnswer;

    /**
     * Creates the Student on first use so that every fragment edits the same instance.
     * goToNextStep and updateUser read mStudent directly, so they depend on an earlier step having
     * called this.
     */
    public Student getStudent() {

        if (mStudent == null) {
            mStudent = new Student();
        }

        return mStudent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ignoreUpdateStudent = bundle.getBoolean(IGNORE_UPDATE_STUDENT_PARAM_NAME, false);
            // A missing type extra falls back to the paid form, and so does a missing bundle.
            mFormType = bundle.getInt(FORM_TYPE_PARAM_NAME, PAID_FORM_TYPE);

        } else {
            mFormType = PAID_FORM_TYPE;
        }

        if (mFormType == PAID_FORM_TYPE) {
            // For a paid form, the first training in the cached list decides whether the full
            // questionnaire is needed or a shorter follow-up one.
            GeneratedTrainings trainings = TrainingsDao.getInstance(this).getTrainings();

            if (trainings != null && trainings.getTrainings() != null && trainings.getTrainings().size() > 0) {
                mLastTraining = trainings.getTrainings().get(0);
            }

            // Only a previous paid training switches the type, and never when the questionnaire is
            // skipped. Later checks override earlier ones: week 2 gives MOTIVATIONAL, week 4 of
            // month 2 gives FINISH_MONTH, and week 4 of month 3 gives FINISH.
            if (mLastTraining != null && !mLastTraining.isFree() && !ignoreUpdateStudent) {
                mFormType = MOTIVATIONAL_FORM_TYPE;
                if (mLastTraining.getWeek() == 4) {
                    mFormType = FINISH_MONTH_FORM_TYPE;
                }

                if (mLastTraining.getWeek() == 4 && mLastTraining.getMonth() == 3) {
                    mFormType = FINISH_FORM_TYPE;
                }


            }
        }

        // With ignoreUpdateStudent, the questions and the student update are skipped: the
        // generating screen appears and generation starts at once with the saved session token. A
        // paid type gets the paid generating fragment, and any other type gets the free one.
        if (ignoreUpdateStudent) {
            mCurrentFragment = (mFormType == PAID_FORM_TYPE) ? new FormGeneratingTrainingFragment() : new FormGeneratingFreeTrainingFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.form_fragment_container, mCurrentFragment).commit();
            generateTraining(SessionDao.getInstance(this).getSession().getToken());
        } else {
            // Otherwise the form starts at step 0 of the chosen type.
            mCurrentFragment = getStep(mCurrentFragmentIndex);
            getSupportFragmentManager().beginTransaction().replace(R.id.form_fragment_container, mCurrentFragment).commit();
        }
    }

    /**
     * Discards the collected answers and closes without setting a result, so the caller receives
     * RESULT_CANCELED.
     */
    public void cancelForm() {

        Toast.makeText(this, "Cancelado", Toast.LENGTH_SHORT).show();

        mStudent = null;
        finish();
    }

    /**
     * Closes with RESULT_ERROR when error is true, otherwise with RESULT_OK. Both network
     * callbacks call it with true when their call fails.
     */
    public void finishForm(boolean error) {

        setResult((error ? RESULT_ERROR : Activity.RESULT_OK));

        finish();
    }

    /**
     * Does nothing on the first step. In the paid form, going back never lands on the two message
     * screens: from 6 the index goes to 5 and is reset to 3, and from 5 it goes to 4 and is reset
     * to 3.
     */
    public void goToPreviousStep() {

        if (mCurrentFragmentIndex > 0) {

            mCurrentFragmentIndex--;
            if (mFormType == PAID_FORM_TYPE && (mCurrentFragmentIndex == 4 || mCurrentFragmentIndex == 5)) {
                mCurrentFragmentIndex = 3;
            }
            mCurrentFragment = getStep(mCurrentFragmentIndex);
            getSupportFragmentManager().beginTransaction().replace(R.id.form_fragment_container, mCurrentFragment).commit();
        }
    }

    public void goToNextStep() {

        // The index advances before the type checks. Each branch then shows the new step and, on
        // its type's last step, submits the student.
        mCurrentFragmentIndex++;

        if (mFormType == FREE_FORM_TYPE) {
            mCurrentFragment = getStep(mCurrentFragmentIndex);
            getSupportFragmentManager().beginTransaction().replace(R.id.form_fragment_container, mCurrentFragment).commit();

            // Step 2 is the free generating screen, and the student is given level 1 before being
            // sent.
            if (mCurrentFragmentIndex == 2) {
                mStudent.setLevel(new Level(1));
                updateUser();
            }
        }

        else if (mFormType == PAID_FORM_TYPE) {

            // With no restrictions, the restriction message is skipped, so step 3 goes straight to
            // 5, the training period message.
            if (mCurrentFragmentIndex == 4 && (mStudent.getRestrictions() == null || mStudent.getRestrictions().size() < 1)) {
                mCurrentFragmentIndex = 5;
            }

            // The generating fragment is put in place before updateUser runs, so it is
            // mCurrentFragment when the generation callback arrives.
            mCurrentFragment = getStep(mCurrentFragmentIndex);
            getSupportFragmentManager().beginTransaction().replace(R.id.form_fragment_container, mCurrentFragment).commit();

            if (mCurrentFragmentIndex == 6) {
                updateUser();
            }
        }

        else if (mFormType == MOTIVATIONAL_FORM_TYPE) {

            // The motivational form and both finish forms submit at step 3, their generating
            // screen.
            mCurrentFragment = getStep(mCurrentFragmentIndex);
            getSupportFragmentManager().beginTransaction().replace(R.id.form_fragment_container, mCurrentFragment).commit();

            if (mCurrentFragmentIndex == 3) {
                updateUser();
            }
        }

        else if (mFormType == FINISH_MONTH_FORM_TYPE) {

            mCurrentFragment = getStep(mCurrentFragmentIndex);
            getSupportFragmentManager().beginTransaction().replace(R.id.form_fragment_container, mCurrentFragment).commit();

            if (mCurrentFragmentIndex == 3) {
                updateUser();
            }
        }

        else if(mFormType == FINISH_FORM_TYPE) {

            mCurrentFragment = getStep(mCurrentFragmentIndex);
            getSupportFragmentManager().beginTransaction().replace(R.id.form_fragment_container, mCurrentFragment).commit();

            if (mCurrentFragmentIndex == 3) {
                updateUser();
            }
        }

    }

    /**
     * Sends mStudent with the session token. Any reply from the server moves on to generation with
     * the same token, while a failed call closes the form with an error.
     */
    private void updateUser() {
        final String token = SessionDao.getInstance(this).getSession().getToken();
        StudentDao.getInstance(this).updateStudent(mStudent, token, new Callback<Student>() {
            @Override
            public void onResponse(Response<Student> response, Retrofit retrofit) {
                generateTraining(token);
            }

            @Override
            public void onFailure(Throwable t) {
                finishForm(true);
            }
        });
    }

    private void generateTraining(String token) {

        // Requests a free training only for the free form type. On a reply, whichever generating
        // fragment is showing is told the training is ready. The response body is not read here,
        // and if another fragment is current, nothing happens.
        TrainingsDao.getInstance(this).generateTraining(token, (mFormType == FREE_FORM_TYPE), new Callback<Training>() {
            @Override
            public void onResponse(Response<Training> response, Retrofit retrofit) {

                if (mCurrentFragment != null) {

                    if (mCurrentFragment instanceof FormGeneratingTrainingFragment) {
                        ((FormGeneratingTrainingFragment) mCurrentFragment).onTrainingGenerated();
                    }

                    if (mCurrentFragment instanceof FormGeneratingFreeTrainingFragment) {
                        ((FormGeneratingFreeTrainingFragment) mCurrentFragment).onTrainingGenerated();
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {
                finishForm(true);
            }
        });
    }

    /**
     * Shows the up arrow and the title but no home icon or logo, then has the options menu
     * rebuilt.
     */
    public void setupToolbar() {

        // Configuração da Toolbar
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }

        invalidateOptionsMenu();
    }

    /**
     * Returns a new fragment on each call, so moving back recreates the step. An index outside the
     * type's list, or an unknown type, yields null.
     */
    private Fragment getStep(int index) {

        if (mFormType == FREE_FORM_TYPE) {

            switch (index) {

                case 0:
                    return new FormStartFragment();
                case 1:
                    return new FormFreeMotivationFragment();
                case 2:
                    return new FormGeneratingFreeTrainingFragment();
            }

        } else if (mFormType == PAID_FORM_TYPE) {

            switch (index) {

                case 0:
                    return new FormStartFragment();
                case 1:
                    return new FormHeightWeightFragment();
                case 2:
                    return new FormConditionsFragment();
                case 3:
                    return new FormRestrictionsFragment();
                case 4:
                    return new FormRestrictionMessageFragment();
                case 5:
                    return new FormTrainingPeriodMessageFragment();
                case 6:
                    return new FormGeneratingTrainingFragment();

            }
        } else if (mFormType == MOTIVATIONAL_FORM_TYPE) {
            switch (index) {
                case 0:
                    return new FormFeedbackFragment();
                case 1:
                    return new FormRestrictions2Fragment();
                case 2:
                    return new FormMotivationFragment();
                case 3:
                    return new FormGeneratingTrainingFragment();
            }
        } else if (mFormType == FINISH_MONTH_FORM_TYPE || mFormType == FINISH_FORM_TYPE) {
            switch (index) {
                case 0:
                    return new FormFeedbackFragment();
                case 1:
                    return new FormRestrictions2Fragment();
                case 2:
                    return new FormMotivationFragment();
                case 3:
                    return new FormGeneratingTrainingFragment();
            }
        }
        return null;
    }

    public String getActivityAnswer() {
        return activityAnswer;
    }

    public void setActivityAnswer(String activityAnswer) {
        this.activityAnswer = activityAnswer;
    }

    public String getTimeAnswer() {
        return timeAnswer;
    }

    public void setTimeAnswer(String timeAnswer) {
        this.timeAnswer = timeAnswer;
    }

    public String getResistanceAnswer() {
        return resistanceAnswer;
    }

    public void setResistanceAnswer(String resistanceAnswer) {
        this.resistanceAnswer = resistanceAnswer;
    }
}
