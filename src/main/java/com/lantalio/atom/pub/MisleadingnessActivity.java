package com.lantalio.atom.pub;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lantalio.atom.pub.common.CommonActivity;
import com.lantalio.atom.pub.contral.SchemeContral;
import com.lantalio.framework.utils.inject.From;

public class MisleadingnessActivity extends CommonActivity{

	@From(R.id.atom_pub_debug_order)
	public View order;
	@From(R.id.atom_pub_debug_uc)
	public View uc;
	@From(R.id.atom_pub_debug_uc_country)
	public View uc_country;
	@From(R.id.atom_pub_debug_uc_city)
	public View uc_city;	
	@From(R.id.atom_pub_debug_uc_contact)
	public View uc_contact;
	@From(R.id.atom_pub_debug_uc_address)
	public View uc_address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_pub_debug);
		// Only order and uc get listeners; the country, city, contact and address views are
		// declared but not wired here.
		order.setOnClickListener(this);
		uc.setOnClickListener(this);
	}
	
	/**
	 * send a scheme, building AtomName is Scheme in Manifest when debugging
	 * 
	 * @param url
	 */
	public void send(String url){
		Intent intent = new Intent();
		intent.setData(Uri.parse(url));
		// Limiting the intent to this package means only this app's activities can resolve the
		// URI; with no match, startActivity throws ActivityNotFoundException, which is not caught.
		intent.setPackage(getPackageName());
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.atom_pub_debug_uc==v.getId()) {
			send(SchemeContral.SCHEME_HTTP + "://" + SchemeContral.SCHEME_USER_CENTER);
		} else if(R.id.atom_pub_debug_order == v.getId()){
			send(SchemeContral.SCHEME_HTTP + "://" + SchemeContral.SCHEME_ORDER);
		}
	}
}
