/*
 * Hosts CollectFragment in a FrameLayout created in code, with no layout file. The fragment is
 * added once under TAG_COLLECT. Callers open the screen through startActivityForResult, and the
 * fragment produces any result.
 */
package com.lantalio.atom.pub.uc.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.uc.frg.CollectFragment;

public class CollectActivity extends CommonFlipActivity {
    /**
     * A fixed resource id, so a fragment restored after recreation, even in a new process, can
     * reattach to it.
     */
    private static final int ID_COLLECT = R.id.atom_pub_fragmentContainer;
    /**
     * Tag under which the fragment is added, and looked up again after recreation.
     */
    private static final String TAG_COLLECT = "TAG_COLLECT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout view = new FrameLayout(this);
        view.setId(ID_COLLECT);
        setContentView(view);

        // After recreation the fragment manager has already restored the fragment under this tag.
        // Calling replace again would discard it and its state for a fresh instance, so the
        // transaction runs only on first creation.
        if (getSupportFragmentManager().findFragmentByTag(TAG_COLLECT) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(ID_COLLECT, new CollectFragment(), TAG_COLLECT);
            ft.commit();
        }
    }

    /**
     * Only a request code is passed; no extras go into the intent.
     */
    public static void startActivityForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, CollectActivity.class);
        context.startActivityForResult(intent, requestCode);
    }
}
