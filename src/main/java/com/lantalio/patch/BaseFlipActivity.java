package com.lantalio.patch;

/**
 * 右滑返回页面的基类。本模块没有用到比 BaseActivity 多的成员，这里也不做右滑返回。
 */
public abstract class BaseFlipActivity extends BaseActivity {
}
