/*
 * Hosts SettingsFragment in a FrameLayout created in code under a fixed resource id. It adds the
 * fragment only when none with its tag exists yet.
 */
package com.lantalio.atom.pub.uc.act;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.uc.frg.SettingsFragment;

public class SettingsActivity extends CommonFlipActivity {
    
    private static final String TAG_SETTINGS = "TAG_SETTINGS";
    /**
     * A fixed resource id, so a fragment restored after recreation, even in a new process, finds
     * its container.
     */
    private static final int ID_SETTINGS = R.id.atom_pub_fragmentContainer;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout view = new FrameLayout(this);
        view.setId(ID_SETTINGS);
        setContentView(view);
        
        // After a recreation the fragment manager restores the tagged fragment itself, so adding
        // it again would stack a second copy.
        if (getSupportFragmentManager().findFragmentByTag(TAG_SETTINGS) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(ID_SETTINGS, new SettingsFragment(), TAG_SETTINGS);
            ft.commit();
        }
        
        
    }
    

}
