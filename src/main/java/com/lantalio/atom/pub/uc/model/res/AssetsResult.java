/*
 * Response model for an account assets query. BaseResult carries the shared envelope, and
 * AssetsData holds the balance text with its corner label and state, plus counts of red packets,
 * coupons and bound bank cards. AssetsData also holds a nested DataBundle that currently carries
 * one address string.
 */
package com.lantalio.atom.pub.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class AssetsResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public AssetsData data;

	public static class AssetsData implements BaseResult.BaseData {

		private static final long serialVersionUID = 1L;

		// 余额
		public String balance;

		// 余额角标
		public String balanceCorner;

		// 余额状态
		public int balanceState;

		// 红包数量
		public int redPacketAmount;

		// 优惠券数量
		public int couponAmount;

		// 绑定银行卡数量
		public int bankCardAmount;

		/**
		 * Not initialized here, so it stays null unless set, and readers must check it before
		 * reaching findTradePassword.
		 */
		public DataBundle dataBundle;

	}

	public static class DataBundle implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * 找回交易密码地址
		 */
		public String findTradePassword;

	}

	public static final String TAG = "AssetsResult";

}
