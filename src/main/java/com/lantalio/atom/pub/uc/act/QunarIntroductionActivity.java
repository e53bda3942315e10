/*
 * Shows a static introduction page by loading a fixed layout under a title bar with a fixed title.
 */
package com.lantalio.atom.pub.uc.act;

import android.os.Bundle;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;

public class QunarIntroductionActivity extends CommonFlipActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_introduction);
        setTitleBar("去哪儿网介绍", true);
    }
}
