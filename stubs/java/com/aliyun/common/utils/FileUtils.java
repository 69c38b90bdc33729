/*
 * Stand-in for the Aliyun short-video SDK's file helper (com.aliyun.common.utils; not served):
 * the temporary folder is the platform's.
 */
package com.aliyun.common.utils;

public class FileUtils {
    public static String getTempDirectoryPath() {
        return System.getProperty("java.io.tmpdir");
    }
}
