/*
 * Response model for adding or editing a passenger; its data field reuses the passenger-list
 * payload type declared in PassengerListResult.
 */
package com.lantalio.atom.pub.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class AddOrModifyPassengerResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public PassengerListResult.PassengerListData data;

	public static final String TAG = "AddPassengerResult";

}
