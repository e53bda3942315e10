/*
 * Hosts UCMainFragment in a FrameLayout built in code rather than inflated from a layout. The
 * fragment is added only when none tagged TAG_SETTINGS exists yet, so after recreation the
 * restored fragment is reused instead of a second copy being stacked. Two static helpers start the
 * screen, with or without a request code.
 */
package com.lantalio.atom.pub.uc.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.uc.frg.UCMainFragment;

public class UCMainActivity extends CommonFlipActivity {
    /**
     * The container id is a fixed resource id, so a fragment restored after recreation, even in a
     * new process, finds its container.
     */
    private static final int ID_MAIN = R.id.atom_pub_fragmentContainer;
    private static final String TAG_SETTINGS = "TAG_SETTINGS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout view = new FrameLayout(this);
        view.setId(ID_MAIN);
        setContentView(view);
        // On recreation the fragment manager has already restored the tagged fragment, so this
        // branch is skipped.
        if (getSupportFragmentManager().findFragmentByTag(TAG_SETTINGS) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(ID_MAIN, new UCMainFragment(), TAG_SETTINGS);
            ft.commit();
        }
    }

    public static void startActivity(Context ctx) {
        Intent intent = new Intent(ctx, UCMainActivity.class);
        ctx.startActivity(intent);
    }

    public static void startActivityForResult(Activity ctx, int reqCode) {
        Intent intent = new Intent(ctx, UCMainActivity.class);
        ctx.startActivityForResult(intent, reqCode);
    }
}
