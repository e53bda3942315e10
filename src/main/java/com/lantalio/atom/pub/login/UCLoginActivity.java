/*
 * Hosts the login or registration fragment over a half-transparent black background. The
 * startActivityForResult overloads wrap their values in a UCLoginRequest stored under the key
 * "UCLoginRequest". onCreate copies that request into public fields, finishing at once when it is
 * missing, and adds the first fragment only on a fresh start. onBackPressed hands back to the
 * current fragment while more than one entry is stacked, and otherwise closes the screen with a
 * slide-down animation.
 */
package com.lantalio.atom.pub.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonActivity;
import com.lantalio.atom.pub.uc.base.CommonLoginFragment;
import com.lantalio.atom.pub.uc.frg.UCLoginFragment;
import com.lantalio.atom.pub.uc.frg.UCRegisterFragment;
import com.lantalio.atom.pub.uc.model.req.UCLoginRequest;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.IBaseActFrag;

public class UCLoginActivity extends CommonActivity {

    @From(R.id.atom_pub_fragmentContainer)
    private FrameLayout frameLayout;

    /**
     * Zero or null until onCreate copies them from the UCLoginRequest.
     */
    public int loginT;
    public String paramJson;
    public String activity;
    public String tips;
    public String phone;
    public boolean isRegistered;
    public int loginDisplayMode;

    public static void startActivityForResult(IBaseActFrag context, UCLoginRequest loginRequest, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("UCLoginRequest", loginRequest);
        context.qStartActivityForResult(UCLoginActivity.class, bundle, requestCode);
    }

    /**
     * Sets only loginT and paramJson; every other request field keeps its UCLoginRequest default.
     */
    public static void startActivityForResult(IBaseActFrag context, int loginT, String paramJson,
                                              int requestCode) {
        UCLoginRequest loginRequest = new UCLoginRequest();
        loginRequest.loginT = loginT;
        loginRequest.paramJson = paramJson;
        startActivityForResult(context, loginRequest, requestCode);
    }

    public static void startActivityForResult(IBaseActFrag context, int loginT, int requestCode) {
        startActivityForResult(context, loginT, null, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_fragment_container);
        frameLayout.setBackgroundResource(R.color.atom_pub_half_transparent_black);
        UCLoginRequest loginRequest = (UCLoginRequest) myBundle.getSerializable("UCLoginRequest");
        // Without a request there is nothing to show, so the screen closes before any fragment is
        // added.
        if (loginRequest == null) {
            finish();
            return;
        }
        loginT = loginRequest.loginT;
        paramJson = loginRequest.paramJson;
        phone = loginRequest.phone;
        isRegistered = loginRequest.isRegistered;
        activity = loginRequest.activityTip;
        tips = loginRequest.rules;
        loginDisplayMode = loginRequest.loginDisplayMode;
        // After a recreation the fragment manager already holds the restored fragment, so adding
        // it again would stack a duplicate.
        if (savedInstanceState == null) {
            // An unregistered user with a known phone gets the register fragment. Any other case,
            // e.g. isRegistered false with phone "", gets the login fragment.
            if (!isRegistered && !TextUtils.isEmpty(phone)) {
                // Putting the first fragment on the back stack makes the count 1, which
                // onBackPressed treats as the last screen.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.atom_pub_slide_bottom_to_top, 0)
                        .add(R.id.atom_pub_fragmentContainer, new UCRegisterFragment()).addToBackStack(null).commit();
            } else {
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.atom_pub_slide_bottom_to_top, 0)
                        .add(R.id.atom_pub_fragmentContainer, new UCLoginFragment()).addToBackStack(null).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack the back press is ignored.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            // The cast relies on every fragment in the container being a CommonLoginFragment.
            CommonLoginFragment curFragment = (CommonLoginFragment) getSupportFragmentManager().findFragmentById(R.id.atom_pub_fragmentContainer);
            // With two or more entries and a fragment that is null or can flip, the fragment
            // handles back itself. One entry, or a fragment that cannot flip (e.g. count 2 with
            // isCanFlip false), closes the activity.
            if (backStackEntryCount != 1 && (curFragment == null || curFragment.isCanFlip)) {
                if (curFragment != null) {
                    curFragment.onBackPress();
                }
            } else {
                finish();
                overridePendingTransition(0, R.anim.atom_pub_slide_top_to_bottom);
            }
        }
    }
}
