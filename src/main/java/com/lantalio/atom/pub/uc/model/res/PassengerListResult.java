/*
 * Response model for a passenger list. create() builds a complete instance in code with one
 * passenger who holds two certificates, which shows how PassengerListData, Passenger and Cert
 * nest. AddOrModifyPassengerResult reuses PassengerListData as its own payload.
 */
package com.lantalio.atom.pub.uc.model.res;

import com.lantalio.atom.pub.uc.model.bean.Cert;
import com.lantalio.atom.pub.uc.model.bean.Passenger;
import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;

public class PassengerListResult extends BaseResult {

	public static final String TAG = "PassengerListResult";

	private static final long serialVersionUID = 1L;

	public PassengerListData data;

	/**
	 * Builds new objects on every call, so a caller can change the returned result without
	 * affecting later calls.
	 */
	public static PassengerListResult create() {
		PassengerListResult obj = new PassengerListResult();
		PassengerListData o = new PassengerListData();
		o.passengers = new ArrayList<>();
		Passenger p = new Passenger();
		p.name = "张三";
		// This value equals the certId of the second Cert, the "NI" entry, below.
		p.certID = "1234567890";
		ArrayList<Cert> certs = new ArrayList<>();
		Cert c = new Cert();
		c.type = "PP";
		c.name = "护照";
		c.certId = "25252525";
		c.number = "123";
		certs.add(c);

		Cert c1 = new Cert();
		c1.type = "NI";
		c1.name = "身份证";
		c1.certId = "1234567890";
		c1.number = "124";
		certs.add(c1);

		p.certs = certs;
		p.birthday = "1986-3-11";
		// The list is filled before it is attached to data, so the returned object is complete
		// once create returns.
		p.bx = 2;
		o.passengers.add(p);
		obj.data = o;
		return obj;
	}

	public static class PassengerListData implements BaseResult.BaseData {

		private static final long serialVersionUID = 1L;

		public ArrayList<Passenger> passengers;

		public static final String TAG = "PassengerListData";

	}

}
