/*
 * Base for the login-flow fragments hosted in UCLoginActivity. It wraps a subclass's layout inside
 * a shared frame with a title area, back and close buttons, and a tap area that closes the flow.
 * When flipping is allowed it slides the frame in on creation, and back slides it out and pops the
 * back stack. It also pushes further fragments onto the same back stack.
 */
package com.lantalio.atom.pub.uc.base;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFragment;
import com.lantalio.atom.pub.login.UCLoginActivity;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFragment;

public abstract class CommonLoginFragment extends CommonFragment {

    /**
     * Quintic ease-out: f(t) = (t-1)^5 + 1, so f(0)=0, f(0.5)=0.96875 and f(1)=1, meaning most of
     * the motion happens early.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            return (t - 1) * (t - 1) * (t - 1) * (t - 1) * (t - 1) + 1;
        }
    };

    /**
     * Cast in onCreate, so hosting this fragment in any other activity throws ClassCastException
     * there.
     */
    public UCLoginActivity mActivity;
    @From(R.id.atom_pub_iv_close)
    private ImageView ivClose;
    @From(R.id.atom_pub_ll_title)
    private LinearLayout llTitle;
    @From(R.id.atom_pub_space_view)
    private View spaceView;
    @From(R.id.atom_pub_iv_back)
    protected ImageView ivBack;

    private LinearLayout llRoot;

    private ViewGroup scContent;

    /**
     * Length of both slide animations, in milliseconds.
     */
    private long durationMillis;

    public boolean isCanFlip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (UCLoginActivity) getActivity();
        // Defaults to true, so the slide-in runs unless the caller's bundle turns it off.
        isCanFlip = myBundle.getBoolean("isCanFlip", true);
        try {
            float density = getContext().getResources().getDisplayMetrics().density;
            // Screen width in dp becomes the duration in milliseconds, so 1080 px at density 3.0
            // gives 360 ms; 200 ms is used if this fails.
            durationMillis = ((long) (getResources().getDisplayMetrics().widthPixels / density));
        } catch (Exception e) {
            durationMillis = 200;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(setMainContentView(), container, false);
        llRoot = (LinearLayout) view.findViewById(R.id.atom_pub_ll_root);
        scContent = (ViewGroup) view.findViewById(R.id.atom_pub_sc_content);
        // The placeholder's children are cleared before the subclass layout from setContentView()
        // is added, so only that layout sits in it.
        scContent.removeAllViews();
        scContent.addView(inflater.inflate(setContentView(), null, false));
        return view;
    }

    protected int setMainContentView() {
        return R.layout.atom_pub_uc_base_login_fragment;
    }

    /**
     * 设置fragment的布局实现
     */
    public abstract int setContentView();

    /**
     * Replaces whatever is in the title area with one centred, black, 18 dp text view.
     */
    public void setTitleText(String title) {
        llTitle.removeAllViews();
        TextView tv = new TextView(getContext());
        tv.setText(title);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv.setGravity(Gravity.CENTER);
        llTitle.addView(tv);
    }

    public void setTitle(View titleView) {
        llTitle.removeAllViews();
        llTitle.addView(titleView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isCanFlip) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.atom_pub_slide_in_right);
            animation.setInterpolator(sInterpolator);
            animation.setDuration(durationMillis);
            llRoot.startAnimation(animation);
        }

        spaceView.setOnClickListener(new QOnClickListener(this));
        ivBack.setOnClickListener(new QOnClickListener(this));
        ivClose.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Kept in myBundle, the same bundle onCreate reads, rather than in outState.
        myBundle.putBoolean("isCanFlip", isCanFlip);
        super.onSaveInstanceState(outState);
    }

    public void setCanFlip(boolean isCanFlip) {
        this.isCanFlip = isCanFlip;
    }

    public boolean isCanFlip() {
        return isCanFlip;
    }


    /**
     * Hides the keyboard, then adds the fragment on top of this one with a back-stack entry;
     * commitAllowingStateLoss lets the commit go through after state has been saved.
     */
    protected void startFragment(BaseFragment fragment) {
        mActivity.hideSoftInput();
        getFragmentManager().beginTransaction()
                .add(R.id.atom_pub_fragmentContainer, fragment).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap on the back icon only goes back while it is visible.
        if (v == ivBack && ivBack.getVisibility() == View.VISIBLE) {
            onBackPress();
        } else if (v == ivClose || v == spaceView) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, R.anim.atom_pub_slide_top_to_bottom);
        }
    }

    /**
     * Pops the back stack only when the slide-out animation ends, so the fragment stays on screen
     * until the animation is done.
     */
    public void onBackPress() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.atom_pub_slide_out_right);
        animation.setInterpolator(sInterpolator);
        animation.setDuration(durationMillis);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getFragmentManager().popBackStack();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        llRoot.startAnimation(animation);
    }

}
