/*
 * Decides which home screen to show. On every resume it fetches the StudentState for the session
 * token through StudentStateDao. It then puts a new screen into home_fragment_container through
 * the activity's fragment manager: the trainings list when a free or paid training has been
 * generated, or the start screen otherwise. An OnLoadHomeListener learns whether the switch
 * happened or failed.
 */
package br.com.beldenix.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.beldenix.R;
import br.com.beldenix.model.dao.SessionDao;
import br.com.beldenix.model.dao.StudentStateDao;
import br.com.beldenix.model.entity.StudentState;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class HomeControllerFragment extends Fragment {

  private boolean mReload;

  public static HomeControllerFragment newInstance(boolean reload) {
    HomeControllerFragment fragment = new HomeControllerFragment();
    fragment.setReload(reload);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    return inflater.inflate(R.layout.fragment_home_controller, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Always passes true as reload, whatever flag was given to newInstance.
    loadHome(true, new OnLoadHomeListener() {
      @Override
      public void onLoaded() {
      }

      @Override
      public void onError() {

      }
    });
  }

  public boolean isReload() {
    return mReload;
  }

  public void setReload(boolean reload) {
    mReload = reload;
  }

  private void reloadHome(OnLoadHomeListener homeListener) {
    loadHome(true, homeListener);
  }

  private void loadHome(boolean reload, OnLoadHomeListener homeListener) {
    replaceFragment(reload, homeListener);
  }

  private void replaceFragment(boolean reload, final OnLoadHomeListener homeListener) {
    String token = SessionDao.getInstance(getActivity()).getSession().getToken();

    // Without a token no request is made, and the listener gets onError straight away.
    if (token == null) {
      if (homeListener != null) {
        homeListener.onError();
      }
      return;
    }

    StudentStateDao.getInstance(getActivity()).getStudentState(token, reload, new Callback<StudentState>() {
      @Override
      public void onResponse(Response<StudentState> response, Retrofit retrofit) {
        StudentState state = response.body();
        Fragment f = null;
        if (state.getHasGeneratedFreeTraining() || state.getHasGeneratedPaidTraining()) {
          f = HomeTrainingsFragment.newInstance();
        } else {
          f = HomeStartFragment.newInstance();
        }
        // The response can arrive after the fragment has left its activity; in that case nothing
        // is replaced and onLoaded is not called.
        if(getActivity() != null) {
          getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.home_fragment_container, f).commit();
          if (homeListener != null) {
            homeListener.onLoaded();
          }
        }
      }

      @Override
      public void onFailure(Throwable t) {
        if (homeListener != null) {
          homeListener.onError();
        }
      }
    });
  }


  /**
   * Callback pair for loadHome: onLoaded comes after the replacement is committed, and onError
   * comes for a missing token or a failed request.
   */
  public interface OnLoadHomeListener {
    public void onLoaded();
    public void onError();
  }
}
