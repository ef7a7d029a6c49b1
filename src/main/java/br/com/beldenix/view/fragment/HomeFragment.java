/*
 * Builds the home screen as a MaterialViewPager with four fixed pages: the training page run by
 * HomeControllerFragment and three content pages. The pager's toolbar is handed to MainActivity,
 * each page gets its header image from mHeaders by index, and the title strip is bound to the
 * inner ViewPager. All pages are kept alive off screen, so the controller page is not rebuilt when
 * the user swipes away and back. The page-change callbacks are registered but do nothing.
 */
package br.com.beldenix.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.beldenix.R;
import br.com.beldenix.view.activity.MainActivity;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.header.HeaderDesign;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements  ViewPager.OnPageChangeListener  {

    private MaterialViewPager mViewPager;
    private Toolbar mToolbar;
    /**
     * Holds one header per page index. setupViewPager appends four entries each time the view is
     * created, so indexes 0 to 3 always point at the first four.
     */
    private List<HeaderDesign> mHeaders = new ArrayList<>();

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_home, container, false);

        mViewPager = (MaterialViewPager)v.findViewById(R.id.materialViewPager);

        mViewPager.getViewPager().addOnPageChangeListener(this);
        mToolbar = mViewPager.getToolbar();

        setupToolBar();
        setupViewPager();

        return v;
    }

    private void setupToolBar() {
        // Runs only when the MaterialViewPager provides a toolbar; the activity title is then set
        // empty.
        if (mToolbar != null) {
            ((MainActivity)getActivity()).setupCustomToolbar(mToolbar);
            getActivity().setTitle("");
        }
    }

    private void setupViewPager() {
        // The child fragment manager ties the page fragments to this fragment's lifecycle, and the
        // state adapter may destroy and recreate them.
        mViewPager.getViewPager().setAdapter(new FragmentStatePagerAdapter(
                getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                Fragment f = null;
                // Positions 0 to 3 map to the same pages as in getPageTitle. Any other position
                // yields null, but a getCount of 4 means no other position is asked for.
                switch (position) {
                    case 0:
                        f = HomeControllerFragment.newInstance(false);
                        break;
                    case 1:
                        f = AlongamentoFragment.newInstance();
                        break;
                    case 2:
                        f = DicasImportantesFragment.newInstance();
                        break;
                    case 3:
                        f = ExecucaoExerciciosFragment.newInstance();
                        break;
                }
                return f;
            }

            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String title = "";
                switch (position) {
                    case 0:
                        title = "Meus Treinos";
                        break;
                    case 1:
                        title = "Alongamento";
                        break;
                    case 2:
                        title = "Dicas dos Treinos";
                        break;
                    case 3:
                        title = "Execução dos Exercícios";
                        break;
                }
                return title;
            }
        });

        // Added in page order, so page 0 shows header_4 and page 3 shows header_1.
        mHeaders.add(HeaderDesign.fromColorResAndDrawable(
                R.color.colorPrimary,
                getActivity().getResources().getDrawable(R.drawable.header_4)));
        mHeaders.add(HeaderDesign.fromColorResAndDrawable(
                R.color.colorPrimary,
                getActivity().getResources().getDrawable(R.drawable.header_3)));
        mHeaders.add(HeaderDesign.fromColorResAndDrawable(
                R.color.colorPrimary,
                getActivity().getResources().getDrawable(R.drawable.header_2)));
        mHeaders.add(HeaderDesign.fromColorResAndDrawable(
                R.color.colorPrimary,
                getActivity().getResources().getDrawable(R.drawable.header_1)));

        mViewPager.setMaterialViewPagerListener(
                new MaterialViewPager.Listener() {
                    @Override
                    public HeaderDesign getHeaderDesign(int page) {
                        // A page outside the list gets null instead of an index exception.
                        return page < mHeaders.size() && page >= 0 ? mHeaders.get(page) : null;
                    }
                });

        // The limit equals the page count (4), so every page stays created on either side of the
        // current one.
        mViewPager.getViewPager().setOffscreenPageLimit(mViewPager.getViewPager().getAdapter().getCount());
        mViewPager.getPagerTitleStrip().setViewPager(mViewPager.getViewPager());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
