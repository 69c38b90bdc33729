/*
 * Keeps two text files, a configuration file and a log file, at the root of external storage, or
 * under the download cache directory when external storage is not mounted. createFile and
 * writeToCreateFile make sure the configuration file and its parent directory exist, and
 * writeToCreateFile also appends an entry. setLogStr does the same for the log file. Every write
 * goes through addTxtToFileWrite, which adds a line break before each entry, and readFileStr reads
 * the configuration file back as one string.
 */
package com.dorvavel.Utils;

import android.os.Environment;

import com.dorvavel.service.BleManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
    public static void createFile() {
        File tempFile;
        String dir;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dir = Environment.getExternalStorageDirectory().toString() + File.separator + "vehicleDemo_configure.txt";
            } else {
                dir = Environment.getDownloadCacheDirectory().toString() + File.separator + "vehicleDemo_configure.txt";
            }
            tempFile = new File(dir);
            // Creation runs only when the file is absent, and mkdirs first builds any missing
            // parent directories.
            if (!tempFile.exists()) {
                //boolean mkdirs()创建此抽象路径名指定的目录，包括所有必需但不存在的父目录
                File location = new File(tempFile.getParent());
                location.mkdirs();
                tempFile.createNewFile();  // 创建文件
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readFileStr() {
        String data = "";

        try {

            //创建文件对象
            File file = new File(Environment.getExternalStorageDirectory(), "vehicleDemo_configure.txt");

            //创建高效读取缓冲区
            BufferedReader bufr = new BufferedReader(new FileReader(file));
            String line = null;
            StringBuffer vinbuff = new StringBuffer();
            while ((line = bufr.readLine()) != null) {
                // Lines are joined with no separator, e.g. entries A and B, each written after a
                // line break, read back as "AB".
                vinbuff.append(line);
            }
            bufr.close();
            data = vinbuff.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the empty string if the file is missing or unreadable.
        return data;
    }

    public static void writeToCreateFile(String demoID) {
        String dir;
        File tempFile = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dir = Environment.getExternalStorageDirectory().toString() + File.separator + "vehicleDemo_configure.txt";
            } else {
                dir = Environment.getDownloadCacheDirectory().toString() + File.separator + "vehicleDemo_configure.txt";
            }


            tempFile = new File(dir);
            if (!tempFile.exists()) {
                //boolean mkdirs()创建此抽象路径名指定的目录，包括所有必需但不存在的父目录
                File location = new File(tempFile.getParent());
                location.mkdirs();
                tempFile.createNewFile();  // 创建文件
            }
            addTxtToFileWrite(tempFile, demoID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //写文件
    public static void addTxtToFileWrite(File file, String str) {

        FileWriter writer = null;

        try {
            // true opens the file in append mode, so earlier entries are kept.
            writer = new FileWriter(file, true);


            // The line break comes before each entry, so the file begins with an empty line.
            writer.write("\r\n");

            writer.write(str);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the writer is released even when a write fails.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static void setLogStr(String str) {

        String dir;
        File tempFile = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dir = Environment.getExternalStorageDirectory().toString() + File.separator + "vehicle_log.txt";
            } else {
                dir = Environment.getDownloadCacheDirectory().toString() + File.separator + "vehicle_log.txt";
            }


            tempFile = new File(dir);

            if (!tempFile.exists()) {
                //boolean mkdirs()创建此抽象路径名指定的目录，包括所有必需但不存在的父目录
                File location = new File(tempFile.getParent());
                location.mkdirs();
                tempFile.createNewFile();  // 创建文件
                // The SDK version header is written only once, when the log file is first created.
                addTxtToFileWrite(tempFile, "当前SDK版本:"+ BleManager.getInstance().version);
            }
            addTxtToFileWrite(tempFile, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
