/*
 * Declares a string-based command set for controlling and querying a vehicle. Constants hold the
 * hexadecimal message ids, sub-indexes and signal codes. Send methods return the command string
 * for one action, and set methods take phone, key, key-count and use-time values. Receive methods
 * parse an incoming string into a CarStateNew.
 */
package com.dorvavel.Interface;

import com.dorvavel.bean.CarStateNew;

public interface CommandImNew {
    /**
     * Same value as VINSAFE_ID, so both names refer to one message id.
     */
    public final static String SENDVIN_ID = "0803";
    public final static String SENDCMD_ID = "026E";// 车控写
    /**
     * All-zero strings of 2, 8 and 18 characters.
     */
    public final static String USETIME_FORMAT = "00";
    public final static String KEYCOUNT_FORMAT = "00000000";
    public final static String CONTENT_FORMAT = "000000000000000000";
    public final static String KEYCOUNT = "00000000";
    public final static String TIME = "02";
    public final static String SENDHEART_ID = "0801";// 发送心跳包
    public final static String SENDVIN_PHONEINFO = "0805";// 发送手机信息
    public final static String PASSCODE = "0C";// 认证码
    public final static String WRITEBLERSSI = "0F";// 写信号强度
    public final static String WRITEID = "0804";
    /**
     * The BM_ single-byte codes 01, 02, 04, 08, 10, 20, 40 and 80 each set a different bit, so no
     * two of them overlap.
     */
    public final static String BM_LUGGAGEUNLOCKSIGNAL = "20";// 行李箱解锁
    public final static String BM_SEARCHCARDIGNAL = "10";//寻车
    public static final String SENDVIN_INDEX1 = "01";//获取VIN包
    public static final String SENDVIN_INDEX2 = "02";//获取VIN包
    public static final String SENDVIN_INDEX3 = "03";//获取VIN包
    public static final String INCAR = "000001";
    public static final String NEARCAR = "000002";
    public static final String FARCAR = "000003";
    public static final String DEFAULTHEART = "000000";
    public static final String SELECTCARINFO = "000040";

    public final static String BM_DOWNWINDOW = "02";

    public final static String BM_LOCKSIGNAL = "04";

    public final static String BM_UNLOCKSIGNAL = "01";

    public final static String BM_UPWINDOW = "08";


    public final static String BM_LPSDREMOTDIGNAL = "40";
    public final static String BM_RPSDREMOTSIGNAL = "80";

     /**
      * Four-character start and stop values, unlike the two-character BM_ codes.
      */
     public final static String BM_STARTCONTROLDIGNAL_STOP="0002";
     public final static String BM_STARTCONTROLDIGNAL_START="0001";
    ;

    /**
     * 密钥认证
     */
    public final static String VINSAFE_ID = "0803";
    /**
     * Sub-indexes for the key-authentication message, with the same values as SENDVIN_INDEX1 to
     * SENDVIN_INDEX3.
     */
    public static final String VINSAFE1 = "01";
    public static final String VINSAFE2 = "02";
    public static final String VINSAFE3 = "03";

    public String sendGetVin1();

    public String sendGetVin2();

    public String sendGetVin3();

    public String sendGetpasscode();

    /**
     * Unlike the other getters here, this one takes a VIN as input.
     */
    public String sendGetPwd(String vin);

    public String sendSafeon();

    public String sendSafeoff();

    public String sendGetVehicle();

    // 车机设置
    public String sendGetNEARCARFLAG();//启动靠近车上传

    public String sendGetFARCARFLAG();//启动远端车钥匙上传

    public String sendGetINCARFLAG();//启动车内上传

    public String sendGetDEFAULTFLAG();

    public String sendGetBCMINFO();//获取硬件信息

    /**
     * 手机车机相互赋值
     */


    public void setPhoneInfo(String string);

    public void setKey(String string);

    public void setKeyCount(String string);

    public void setUseTime(String string);

    public String sendDownWindow();//下降窗

    public String sendUpWindow();//上降窗

    public String sendGetTrunkUnLock();//行李箱解锁
    public String sendGetLeftSlidingDoor();//左手电动滑动门
    public String sendGetRightSlidingDoor();//右手电动滑动门
    public String sendGetREMOTECONTROLSTARTON();//启动车机
    public String sendGetREMOTECONTROLSTARTOFF();//取消启动车机
    /**
     * 车机数据接解析
     */

    public CarStateNew receiveBM(String string);

    public CarStateNew receiveEMS(String string);

    public CarStateNew receiveBCM(String string);

    public CarStateNew receivePEPS(String string);

    public String sendPhoneInfo(String string);
}
