/*
 * Shows a swipeable welcome sequence and lets the user leave it. onCreate sets the content view,
 * and initActivityViews looks up the ViewPager in that layout, builds one WelcomeFragment per
 * entry of pageLayouts and hands them to a FragmentPagerAdapter. skipAll clears the stored welcome
 * state and announces LOADING_FINISHED on the app's default dispatcher.
 */
package com.ixvito.mtho2o.agent.activity.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvania.mobi.common.activity.StatefulActivity;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.fragment.GeneralFragment;
import com.syvania.mobi.common.local.AppVersionLocal;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.fragment.WelcomeFragment;
import com.ixvito.mtho2o.handheld.agent.R;

/**
 * Four-page welcome pager, one fragment per layout in the pageLayouts array.
 */
public class WelcomeActivity extends StatefulActivity {
    
    private GeneralFragment[] fragments;
    
    /**
     * The array order sets the page order, and its length sets the page count, because fragments
     * is sized from it and getCount returns fragments.length.
     */
    private int[] pageLayouts = {
        R.layout.fragment_welcome1,
        R.layout.fragment_welcome2,
        R.layout.fragment_welcome3,
        R.layout.fragment_welcome4,
    };
    
    private ViewPager viewPager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout and the viewPage id come from com.ixvito.mtho2o.R, not from the module R
        // imported above.
        this.setContentView(com.ixvito.mtho2o.R.layout.activity_welcome);
    }
    
    @Override
    protected void initActivityViews() {
        super.initActivityViews();
        
        viewPager = (ViewPager) findViewById(com.ixvito.mtho2o.R.id.viewPage);
        // Fragments are rebuilt on each call, one WelcomeFragment per layout id, so pager position
        // i shows pageLayouts[i].
        fragments = new GeneralFragment[pageLayouts.length];
        for (int i = 0; i < pageLayouts.length; i++) {
            fragments[i] = new WelcomeFragment();
            fragments[i].setViewResource(pageLayouts[i]);
        }
        // getItem indexes the prebuilt array directly; idx runs from 0 to getCount() - 1, which is
        // positions 0 to 3 with four layouts.
        viewPager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {
            public Fragment getItem(int idx) {
                return fragments[idx];
            }
            
            public int getCount() {
                return fragments.length;
            }
        });
    }
    
    /**
     * The parameter v is never read; the public void (View) form is the signature that an XML
     * android:onClick attribute binds to.
     */
    public void skipAll(View v) {
        AppVersionLocal.getInstance().clearWelcome();
        // The event carries this activity as its source and no data.
        ThisApp.defaultDispatcher.dispatch(Event.make("LOADING_FINISHED", this, null));
    }
}
