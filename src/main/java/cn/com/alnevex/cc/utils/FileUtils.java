/*
 * Checks whether a file or directory exists at a path.
 */
package cn.com.alnevex.cc.utils;

import java.io.File;

public class FileUtils {
	/**
	 * 文件是否存在
	 */
	public static boolean isExist(String path) {
		return new File(path).exists();
	}
}
