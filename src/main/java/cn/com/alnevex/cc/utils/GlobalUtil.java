/*
 * Formats route durations and distances as Chinese display text.
 */
package cn.com.alnevex.cc.utils;

/**
 * 路线时间、距离的显示文字
 */
public class GlobalUtil {
	/**
	 * 秒数转为“N分钟”或“N小时M分钟”
	 */
	public static String getDiscriptByTime(long second) {
		// Rounds up to whole minutes: 61 s gives 2, and 3661 s gives 62, which is shown as 1 hour
		// 2 minutes.
		long minutes = (second + 59) / 60;
		if (minutes < 60) {
			return minutes + "分钟";
		}
		return minutes / 60 + "小时" + (minutes % 60 == 0 ? "" : minutes % 60 + "分钟");
	}

	/**
	 * 米数转为“N米”或“N.N公里”
	 */
	public static String getDiscriptByDistance(int meter) {
		if (meter < 1000) {
			return meter + "米";
		}
		return String.format(java.util.Locale.CHINA, "%.1f公里", meter / 1000.0);
	}
}
