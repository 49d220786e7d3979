package com.lorritia.slidemaker.util;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * 数字工具
 */
public class NumberUtil {

	/**
	 * 截取两位小数
	 *
	 * @param num
	 * @return
	 */
	public static String sub2String(float num) {
		// Rounds to two decimals and pads, e.g. 1.5 becomes "1.50"; grouping is applied above 999.
		return MessageFormat.format("{0,number,0.00}", num);
	}

	public static float sub2Float(float num) {
		// Formatted with '.' as the decimal point whatever the phone's locale, for parseFloat.
		return Float.parseFloat(new MessageFormat("{0,number,0.00}", Locale.US).format(new Object[] { num }));
	}

	/**
	 * 格式化时间
	 *
	 * @param time
	 * @return
	 */
	public static String formatTime(float time) {
		String start = MessageFormat.format("{0,number,00}", time < 0 ? 0 : time);
		// Rounds to whole seconds with negatives treated as 0, e.g. 7.6 gives "00:08".
		return MessageFormat.format("00:{0,number,00}", new Integer(start));
	}

	/**
	 * 根据序号获取文件名称
	 *
	 * @param i
	 * @return
	 */
	public static String getFilenameByIndex(int i) {
		// Zero-padded to two digits, e.g. 3 gives "03", matching the %2d frame pattern.
		return MessageFormat.format("{0,number,00}", i);
	}
}
