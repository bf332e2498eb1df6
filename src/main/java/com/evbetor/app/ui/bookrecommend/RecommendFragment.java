package com.evbetor.app.ui.bookrecommend;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbetor.app.R;

/**
 * The recommend tab: a tab strip over a pager holding the boutique and ranking pages of
 * BookRecommendPagerAdapter.
 */
public class RecommendFragment extends Fragment {

    public static Fragment newInstance() {
        return new RecommendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_frag, container, false);
        TabLayout tabs = view.findViewById(R.id.recommend_tabs);
        ViewPager pager = view.findViewById(R.id.recommend_pager);
        // The pages belong to this fragment, so they live in its child fragment manager and are
        // found again by the adapter when the view is created anew.
        pager.setAdapter(new BookRecommendPagerAdapter(getChildFragmentManager()));
        // The tabs take their titles from the adapter's page titles and stay in step with the
        // pager in both directions.
        tabs.setupWithViewPager(pager);
        return view;
    }
}
