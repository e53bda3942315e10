/*
 * Host screen for the order list: it sets a container layout and places one AllOrderListFragment
 * in it under the tag "order". Two static helpers start it either plainly or for a result.
 */
package com.lantalio.atom.pub.order.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonActivity;
import com.lantalio.atom.pub.order.frg.AllOrderListFragment;

public class OrderMainActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_pub_order_container);
		// The tag lookup stops a recreated activity, for example after rotation, from adding a
		// second fragment on top of the one the fragment manager restored.
		if (getSupportFragmentManager().findFragmentByTag("order") == null) {
			AllOrderListFragment fragment = new AllOrderListFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.atom_pub_fragment_container, fragment, "order").commit();
		}
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, OrderMainActivity.class);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity act, int requestCode) {
		Intent intent = new Intent(act, OrderMainActivity.class);
		act.startActivityForResult(intent, requestCode);
	}
}
