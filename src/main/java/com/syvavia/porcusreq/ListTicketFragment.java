/*
 * Inflates a layout holding a ViewPager and a TabLayout, then fills the pager with two ticket
 * pages, TicketOpenFragment then TicketCloseFragment, whose tab titles the adapter supplies.
 */
package com.syvavia.porcusreq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Hosts two tabs of tickets: Open and Close.
 */
public class ListTicketFragment extends Fragment {
    private View view;

    public ListTicketFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_req_toner, container, false);
        setInit();
        return view;
    }

    /**
     * Must run only after the layout is inflated into view, because it looks up the pager and tabs
     * there.
     */
    private void setInit() {
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The child fragment manager makes both pages children of this fragment, so they follow
        // its lifecycle.
        ViewPagerTonnerAdapter adapter = new ViewPagerTonnerAdapter(getChildFragmentManager());
        adapter.addFragment(new TicketOpenFragment(), "Open");
        adapter.addFragment(new TicketCloseFragment(), "Close");
        viewPager.setAdapter(adapter);
    }
}
