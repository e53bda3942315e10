/*
 * Builds a DatePicker with the calendar view hidden from API 11 on, the day column optionally
 * hidden through reflection, and optional min/max bounds. From API 11 the bounds go to the
 * platform setters. Below 11 a change listener snaps any date outside them back to the bound. The
 * two shorter overloads delegate to the five-argument one with isShowDay true.
 */
package com.lantalio.atom.pub.common.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import com.lantalio.tools.DateTimeUtils;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * DatePicker添加minDate|maxDate < 11  的兼容
 */
public class DatePickerUtils {

    /**
     * 创建一个没有最大最小值限制的DatePicker
     * @param context
     * @return
     */
    public static DatePicker createDatePicker(Context context) {
        // With no bounds and no initial date, the picker starts at the current date-time from
        // DateTimeUtils.
        return createDatePicker(context, null, null, null, true);
    }

    /**
     * 创建一个有最大最小限制值的DatePicker，
     * 作用域：API < 11 && API >= 7
     * @param context
     * @param minCalendar
     * @param maxCalendar
     * @param initCalendar
     * @return
     */
    public static DatePicker createDatePicker(Context context, final Calendar minCalendar, final Calendar maxCalendar,
            Calendar initCalendar) {
        return createDatePicker(context, minCalendar, maxCalendar, initCalendar, true);
    }

    /**
     * 创建一个有最大最小限制值的DatePicker，
     * 作用域：API < 11 && API >= 7
     * @param context
     * @param minCalendar 为null的话则最小值不设置，否则该值应该不能大于当前日期，如果大于的话则构造后作用无效。
     * @param maxCalendar 为null的话则最大值不设置
     * @param initCalendar 初始化的日期值，若比min或max小则无效
     * @param isShowDay
     * @return
     */
    public static DatePicker createDatePicker(Context context, final Calendar minCalendar, final Calendar maxCalendar,
            Calendar initCalendar, boolean isShowDay) {
        DatePicker datePicker = new DatePicker(context);
        if (Build.VERSION.SDK_INT >= 11) {
            // setCalendarViewShown exists only from API 11, hence the version guard.
            datePicker.setCalendarViewShown(false);
        }
        if(!isShowDay) {
        	boolean isDayGone = false;
        	// Only fields declared by DatePicker itself are scanned, not superclasses; a field
        	// named mDaySpinner or mDayPicker is set GONE. Any exception is swallowed, leaving the
        	// day column visible.
        	try {
        		Field[] fields = datePicker.getClass().getDeclaredFields();
        		for(Field field : fields) {
        			if("mDaySpinner".equals(field.getName()) || "mDayPicker".equals(field.getName())) {
                		field.setAccessible(true);
    					((View) field.get(datePicker)).setVisibility(View.GONE);
    					isDayGone = true;
            		}
        		}
        	} catch(Exception e) {
        		
        	}
        	// Fallback when no day field sits on DatePicker directly: the mDaySpinner field is
        	// looked up inside the object held in mDelegate. The inner catch lets a failure there
        	// end quietly; if neither path matches, the day column stays shown.
        	if(!isDayGone) {
        		try {
            		Field[] fields = datePicker.getClass().getDeclaredFields();
            		for(Field field : fields) {
            			if("mDelegate".equals(field.getName())) {
            				field.setAccessible(true);
            				Object mDelegate = field.get(datePicker);
            				try {
            					Field[] mDelegateFields = mDelegate.getClass().getDeclaredFields();
            					for (Field field1 : mDelegateFields) {
                					if("mDaySpinner".equals(field1.getName())) {
                						field1.setAccessible(true);
                						((View) field1.get(mDelegate)).setVisibility(View.GONE);
                					}
                        		}
            				} catch(Exception e) {
            					
            				}
                    		
                    	}
            		}
            	} catch(Exception e) {
            		
            	}
        	}
        }
        
        if (null == initCalendar) {
            initCalendar = DateTimeUtils.getCurrentDateTime();
        }
        // This mutates the Calendar the caller passed in. Example: 23:59:59.700 becomes
        // 00:00:00.200 on the next day, so the picker opens on that day.
        initCalendar.add(Calendar.MILLISECOND, 500);
        if (null != minCalendar) {
            // Also changes the caller's object: a min of 15:30 becomes 00:00:00 of the same day,
            // with milliseconds left as they were, so the whole min day stays selectable.
            minCalendar.set(Calendar.HOUR_OF_DAY, 0);
            minCalendar.set(Calendar.MINUTE, 0);
            minCalendar.set(Calendar.SECOND, 0);
        }

        if (Build.VERSION.SDK_INT >= 11) {
            if (null != minCalendar) {
                // Bounds are applied before init, and no listener is needed because the platform
                // enforces them.
                datePicker.setMinDate(minCalendar.getTimeInMillis());
            }
            if (null != maxCalendar) {
                datePicker.setMaxDate(maxCalendar.getTimeInMillis());
            }
            datePicker.init(initCalendar.get(Calendar.YEAR), initCalendar.get(Calendar.MONTH),
                    initCalendar.get(Calendar.DAY_OF_MONTH), null);
        } else {
            datePicker.init(initCalendar.get(Calendar.YEAR), initCalendar.get(Calendar.MONTH),
                    initCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            Calendar newDate = Calendar.getInstance();
                            newDate.set(year, monthOfYear, dayOfMonth);
                            if ((null != minCalendar) && minCalendar.after(newDate)) {
                                view.init(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH),
                                        minCalendar.get(Calendar.DAY_OF_MONTH), this);
                            }
                            if ((null != maxCalendar) && newDate.after(maxCalendar)) {
                                view.init(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH),
                                        maxCalendar.get(Calendar.DAY_OF_MONTH), this);
                            }
                        }
                    });
        }

        return datePicker;
    }

}
