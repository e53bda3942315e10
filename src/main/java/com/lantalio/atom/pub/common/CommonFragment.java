/*
 * Empty subclass of BaseFragment that adds no members or overrides of its own.
 */
package com.lantalio.atom.pub.common;

import com.lantalio.patch.BaseFragment;

public class CommonFragment extends BaseFragment{

}
