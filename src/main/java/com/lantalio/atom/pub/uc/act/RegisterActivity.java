package com.lantalio.atom.pub.uc.act;

import com.lantalio.atom.pub.common.CommonFlipActivity;

public class RegisterActivity extends CommonFlipActivity {
}
