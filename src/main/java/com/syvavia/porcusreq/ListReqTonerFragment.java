/*
 * Hosts three tabs of toner requests (waiting, approved, rejected) in a ViewPager that is linked
 * to a TabLayout. onCreateView inflates the layout and calls setInit, which connects the tabs to
 * the pager, installs an adapter holding the three child fragments in that order, and then sets
 * one icon per tab. The tab icons, the tab titles and the page order all depend on the same index
 * order of 0, 1 and 2.
 */
package com.syvavia.porcusreq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class ListReqTonerFragment extends Fragment {
    private View view;
    /**
     * The index order matches the pages added in setupViewPager: the clock is for Waiting, the
     * check for Approve and the cross for Reject.
     */
    private int[] tabIcons = {R.drawable.ic_access_time_white_24dp, R.drawable.ic_check_white_24dp, R.drawable.ic_clear_white_24dp};
    private String page;
    private ImageView iNavBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    TonnerWaitingFragment tonnerWaitingFragment;
    TonnerApproveFragment tonnerApproveFragment;
    TonnerRejectFragment tonnerRejectFragment;

    public ListReqTonerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_req_toner, container, false);

        setInit();
        return view;
    }

    private void setInit(){
        viewPager = view.findViewById(R.id.viewpager);
        // A limit of 3 keeps all three page fragments alive when switching tabs, so none are
        // recreated.
        viewPager.setOffscreenPageLimit(3);

        tabLayout = view.findViewById(R.id.tabs);
        // The TabLayout is linked before the adapter exists. Its tabs are built only when
        // setupViewPager sets the adapter.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setupViewPager(viewPager);
        // This must come after setupViewPager, because getTabAt returns null until the adapter has
        // created the tabs, and the setIcon calls would then fail.
        setupTabIcons();
    }

    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
    }

    private void setupViewPager(ViewPager viewPager) {

        // The child fragment manager is used so that the three pages are nested fragments owned by
        // this fragment.
        ViewPagerTonnerAdapter adapter = new ViewPagerTonnerAdapter(getChildFragmentManager());

        tonnerWaitingFragment = new TonnerWaitingFragment();
        tonnerApproveFragment = new TonnerApproveFragment();
        tonnerRejectFragment = new TonnerRejectFragment();
        adapter.addFragment(tonnerWaitingFragment, "Waiting");
        adapter.addFragment(tonnerApproveFragment, "Approve");
        adapter.addFragment(tonnerRejectFragment, "Reject");
        viewPager.setAdapter(adapter);
    }
}
