/*
 * Response model for a hotel red envelope query. It holds a count, main and secondary notes, large
 * and small background image URLs, a link and an expiry value, all as public fields of the nested
 * data class.
 */
package com.lantalio.atom.pub.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class HotelRedEnvelopeQueryResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public static final String TAG = "HotelRedEnvelopeQueryResult";

	public HotelRedEnvelopeQueryData data;

	public static class HotelRedEnvelopeQueryData implements BaseResult.BaseData {

		private static final long serialVersionUID = 1L;
		/**
		 * Resolves to the simple class name "HotelRedEnvelopeQueryData", so it follows any rename
		 * of the class, unlike the literal TAG of the outer class.
		 */
		public static final String TAG = HotelRedEnvelopeQueryData.class.getSimpleName();
		/**
		 * 红包数量
		 */
		public int redEnvelopeNum;

		/**
		 * 主提示
		 */
		public String mainPageNote;

		/**
		 * 红包背景图url大图
		 */
		public String bgPicBigUrl;

		/**
		 * 红包背景图url小图
		 */
		public String bgPicSmallUrl;

		/**
		 * 红包超链接
		 */
		public String redEnvelopeUrl;

		/**
		 * 父提示
		 */
		public String redEnvelopeNote;

		/**
		 * 过期时间
		 */
		public String redEnvelopeValidity;

	}
}
