/*
 * Builds outgoing hex command frames and decodes incoming hex status frames, keeping one
 * CarStateNew that each decode call updates and returns. Every send method goes through groupCmd.
 * groupCmd prefixes a key-count and use-time field and pads the body against CONTENT_FORMAT. For
 * heartbeat commands it also stamps a rolling counter from setCount and a packed time from
 * getTime. Fields set beforehand steer groupCmd: setKeyCount and setUseTime replace the prefix
 * arguments once both are non-empty, and sendGetPwd and sendPhoneInfo store the value their branch
 * reads before building the frame. The receive methods slice fixed two-character byte positions
 * out of a frame and map bit patterns to status strings, logging each result when debugging is on.
 */
package com.dorvavel.service;

import com.dorvavel.Interface.CommandImNew;
import com.dorvavel.Utils.FileUtil;
import com.dorvavel.Utils.PublicUtils;
import com.dorvavel.bean.CarStateNew;

import java.util.Calendar;
import java.util.Date;

/**
 * The unqualified constants used throughout (SENDHEART_ID, CONTENT_FORMAT, USETIME_FORMAT,
 * KEYCOUNT, TIME and the command and payload ids) reach this class through CommandImNew.
 */
public class CommandFactoryNew implements CommandImNew
{
  private static CommandImNew sInstance;
  
  /**
   * Lazily creates the shared instance, and is synchronized so that two first calls build only
   * one. Callers that go through it share one heartbeat counter, one set of prefix overrides and
   * one CarStateNew.
   */
  public static synchronized CommandImNew getInstance()
  {
    if (sInstance == null) {
      sInstance = new CommandFactoryNew();
    }
    return sInstance;
  }
  
  /**
   * Rolling heartbeat sequence number, changed only by setCount.
   */
  private int count = 0;

  /**
   * Every receive method writes into this one object and returns it, so all callers hold the same
   * object. Fields that a given frame does not decode keep their earlier values.
   */
  private CarStateNew carState = new CarStateNew();

  /**
   * When both keyCount and useTime are non-empty, groupCmd uses them in place of its key-count and
   * use-time arguments. useTime must be a decimal integer string, because groupCmd parses it with
   * Integer.valueOf.
   */
  public String keyCount = "";
  public String useTime = "";

  public String key = "";
  /**
   * Read by the WRITEID branch of groupCmd; sendGetPwd sets it just before building that frame.
   */
  public String passCode = "";
  public String phoneInfo = "";
  /**
   * Read by the SENDVIN_PHONEINFO branch of groupCmd; sendPhoneInfo sets it just before building
   * that frame.
   */
  public String phoneIndex = "";
  
  public String bleRssiInfo = "";
  public String getBleRssiInfo()
  {
    return this.bleRssiInfo;
  }

  // Packs month, day, hour and minute bits into a short hex timestamp
  public String getTime()
  {
    String monthDayHex = "";
    String hourDayHex = "";
    String minuteHex = "";
    Calendar calendar = Calendar.getInstance();
    // MONTH is zero-based, hence the +1; HOUR_OF_DAY runs 0–23.
    int month = 1 + calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    String monthBinary = Integer.toBinaryString(month);
    String dayBinary = Integer.toBinaryString(day);
    String hourBinary = Integer.toBinaryString(hour);
    String minuteBinary = Integer.toBinaryString(minute);
    // Each value is left-padded to eight binary digits so that the fixed substring positions below
    // pick the same bits whatever the magnitude. Every value fits, because the largest is 59 for
    // minutes.
    if (monthBinary.length() < 8) {
      monthBinary = "00000000".substring(0, 8 - monthBinary.length()) + monthBinary;
    }
    if (dayBinary.length() < 8) {
      dayBinary = "00000000".substring(0, 8 - dayBinary.length()) + dayBinary;
    }
    if (hourBinary.length() < 8) {
      hourBinary = "00000000".substring(0, 8 - hourBinary.length()) + hourBinary;
    }
    if (minuteBinary.length() < 8) {
      minuteBinary = "00000000".substring(0, 8 - minuteBinary.length()) + minuteBinary;
    }
    // The first field is the day's low four bits followed by the month's low four bits. The second
    // is the full hour byte plus the day's fifth bit (value 16), giving nine bits. Example, 21
    // March at 14:05: day 00010101 and month 00000011 give 01010011 = 0x53; hour 00001110 plus day
    // bit 1 gives 000011101 = 29 = 0x1d; minute 5 gives 5. The result is 531d5.
    String dayMonthBits = dayBinary.substring(4, 8) + monthBinary.substring(4);
    String hourDayBits = hourBinary + dayBinary.substring(3, 4);
    // Integer.toHexString does not zero-pad, so the returned length varies: minute 5 gives one
    // digit, minute 30 gives two. groupCmd absorbs this by sizing its padding from time.length().
    monthDayHex = Integer.toHexString(Integer.parseInt(dayMonthBits, 2));
    hourDayHex = Integer.toHexString(Integer.parseInt(hourDayBits, 2));
    minuteHex = Integer.toHexString(Integer.parseInt(minuteBinary, 2));
    return monthDayHex + hourDayHex + minuteHex;
  }
  /**
   * Assembles a frame in this order: key-count field, use-time field, command id, body, optional
   * time, a pad taken from CONTENT_FORMAT, and a trailing 00 on every frame except phone-info
   * ones. The pad is the tail of CONTENT_FORMAT past the command-plus-body length, so command,
   * body, time and pad together take exactly CONTENT_FORMAT's length. A longer body makes
   * substring throw StringIndexOutOfBoundsException.
   */
  public String groupCmd(String keyCountHex, String useTimeHex, String command, String payload)
  {
    String time;
    // Heartbeat frames replace the payload's first four characters with the four-character counter
    // and then insert 00, so the body grows by two characters. The payload must therefore be at
    // least four characters long.
    if (SENDHEART_ID.equals(command))
    {
      String countHex = setCount();
      payload = countHex + "00" + payload.substring(4);
      time = getTime();
    }
    else
    {
      // Non-heartbeat frames keep the argument here; later branches either ignore time or
      // overwrite it.
      time = useTimeHex;
    }
    // The override needs both fields non-empty; with only one set, the arguments stay in effect.
    // It runs after time is chosen, so it never changes the heartbeat's packed time.
    if ((!this.keyCount.equals("")) && (!this.useTime.equals("")))
    {
      keyCountHex = this.keyCount;
      int useTimeValue = Integer.valueOf(this.useTime).intValue();
      String hexUseTime = Integer.toHexString(useTimeValue);
      // The hex use time is prefixed with the tail of USETIME_FORMAT, so the field keeps
      // USETIME_FORMAT's length. For example, useTime 300 gives 12c, preceded by everything after
      // the first three characters of the format. A non-decimal useTime throws
      // NumberFormatException here.
      useTimeHex = USETIME_FORMAT.substring(hexUseTime.length()) + Integer.toHexString(Integer.valueOf(this.useTime));
    }
    String header = keyCountHex.concat(useTimeHex).concat(command);
    String cmd;
    if (SENDHEART_ID.equals(command))
    {
      // The pad also subtracts the variable-length time, so a shorter getTime result is made up by
      // a longer pad.
      int payloadLength = command.length() + payload.length();
      String padding = CONTENT_FORMAT.substring(time.length() + payloadLength);
      cmd = header.concat(payload).concat(time).concat(padding).concat("00");
    }
    else
    {
      // Phone-info frames append the stored phoneIndex with no pad and no trailing 00, so their
      // length follows the index string.
      if (SENDVIN_PHONEINFO.equals(command))
      {
        String phoneData = "".concat(this.phoneIndex);
        cmd = header.concat(phoneData);
      }
      else
      {
        // The passcode text comes from the passCode field, not the payload argument, but the pad
        // is sized from payload. The two line up only when payload is PASSCODE plus the stored
        // key, which is what sendGetPwd passes.
        if (WRITEID.equals(command))
        {
          String passCodeData = PASSCODE.concat(this.passCode);
          header = header.concat(passCodeData);
          // time is reused here to hold the pad rather than a timestamp.
          time = CONTENT_FORMAT.substring(command.length() + payload.length());
          cmd = header.concat(time).concat("00");
        }
        else
        {
          // Plain path: command, payload, then the pad that fills out to CONTENT_FORMAT's length,
          // then 00.
          String body = header.concat(payload);
          int payloadLength = command.length() + payload.length();
          cmd = body.concat(CONTENT_FORMAT.substring(payloadLength)).concat("00");
        }
      }
    }
    return cmd;
  }
  
  /**
   * The first four bytes are window positions, each scaled by 100/200 with integer division. For
   * example, 0xC8 (200) gives 100%, 0x64 (100) gives 50%, and 0x01 gives 0%. data must hold at
   * least 16 hex characters, since the conversions above slice that far and throw otherwise.
   */
  @Override
  public CarStateNew receiveBCM(String data)
  {
    PublicUtils.hexString2binaryString(data.substring(0, 2));
    PublicUtils.hexString2binaryString(data.substring(2, 4));
    PublicUtils.hexString2binaryString(data.substring(4, 6));
    PublicUtils.hexString2binaryString(data.substring(6, 8));
    PublicUtils.hexString2binaryString(data.substring(8, 10));
    PublicUtils.hexString2binaryString(data.substring(10, 12));
    PublicUtils.hexString2binaryString(data.substring(12, 14));
    PublicUtils.hexString2binaryString(data.substring(14, 16));
    int driverWindow = Integer.parseInt(data.substring(0, 2), 16) * 100 / 200;
    this.carState.setBCM_DriverWindowStatus(driverWindow + "%");
    int passengerWindow = Integer.parseInt(data.substring(2, 4), 16) * 100 / 200;
    this.carState.setBCM_PassengerWindowStatus(passengerWindow + "%");
    int leftRearWindow = Integer.parseInt(data.substring(4, 6), 16) * 100 / 200;
    this.carState.setBCM_LeftRearWindowStatus(leftRearWindow + "%");
    int rightRearWindow = Integer.parseInt(data.substring(6, 8), 16) * 100 / 200;
    this.carState.setBCM_RightRearWindowStatus(rightRearWindow + "%");
    return this.carState;
  }

  /**
   * Static holders for the last decoded byte strings. They are overwritten on every call and read
   * only inside the method that sets them.
   */
  private static String doorStatusBits;
  private static String doorLockBits;
  private static String alarmBits;
  /**
   * Decodes the door and lid byte (third), the lock byte (sixth) and the alarm byte (seventh);
   * data needs at least 16 hex characters. The checks index the binary strings up to position 8,
   * so they rely on hexString2binaryString returning eight digits per byte. When BleManager's
   * isDubug flag is on, each decoded value is logged with a timestamp.
   */
  @Override
  public CarStateNew receiveBM(String data)
  {
    PublicUtils.hexString2binaryString(data.substring(0, 2));
    PublicUtils.hexString2binaryString(data.substring(2, 4));
    doorStatusBits = PublicUtils.hexString2binaryString(data.substring(4, 6));
    PublicUtils.hexString2binaryString(data.substring(6, 8));
    PublicUtils.hexString2binaryString(data.substring(8, 10));
    doorLockBits = PublicUtils.hexString2binaryString(data.substring(10, 12));
    alarmBits = PublicUtils.hexString2binaryString(data.substring(12, 14));
    PublicUtils.hexString2binaryString(data.substring(14, 16));

    // Positions 0 to 6 of the door string map, in order, to driver door, passenger door, left
    // rear, right rear, trunk, hood and sunroof. A 1 means open and anything else means close;
    // position 7 is not read. Example: 11000000 marks both front doors open and the rest closed.
    if (doorStatusBits.substring(0, 1).equals("1")) {
      this.carState.setBCM_DriverDoorStatus("open");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("左前门状态:open:" + BleManager.format.format(new Date()));
      }
    } else {
      this.carState.setBCM_DriverDoorStatus("close");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("左前门状态:close:" + BleManager.format.format(new Date()));
      }
    }
    if (doorStatusBits.substring(1, 2).equals("1")) {
      this.carState.setBCM_PassengerDoorStatus("open");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("右前门状态:open:" + BleManager.format.format(new Date()));
      }
    } else {
      this.carState.setBCM_PassengerDoorStatus("close");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("右前门状态:close:" + BleManager.format.format(new Date()));
      }
    }
    if (doorStatusBits.substring(2, 3).equals("1")) {
      this.carState.setBCM_LeftRearDoorStatus("open");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("左后门状态:open:" + BleManager.format.format(new Date()));
      }
    } else {
      this.carState.setBCM_LeftRearDoorStatus("close");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("左后门状态:close:" + BleManager.format.format(new Date()));
      }
    }
    if (doorStatusBits.substring(3, 4).equals("1")) {
      this.carState.setBCM_RightRearDoorStatus("open");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("右后门状态:open:" + BleManager.format.format(new Date()));
      }
    } else {
      this.carState.setBCM_RightRearDoorStatus("close");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("右后门状态:close:" + BleManager.format.format(new Date()));
      }
    }
    if (doorStatusBits.substring(4, 5).equals("1")) {
      this.carState.setBCM_TrunkStatus("open");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("行李箱门状态:open:" + BleManager.format.format(new Date()));
      }
    } else {
      this.carState.setBCM_TrunkStatus("close");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("行李箱门状态:close:" + BleManager.format.format(new Date()));
      }
    }
    if (doorStatusBits.substring(5, 6).equals("1")) {
      this.carState.setBCM_HoodStatus("open");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("发动机舱盖状态:open:" + BleManager.format.format(new Date()));
      }
    } else {
      this.carState.setBCM_HoodStatus("close");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("发动机舱盖状态:close:" + BleManager.format.format(new Date()));
      }
    }
    if (doorStatusBits.substring(6, 7).equals("1")) {
      this.carState.setBCM_SunroofStatus("open");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("天窗状态:open:" + BleManager.format.format(new Date()));
      }
    } else {
      this.carState.setBCM_SunroofStatus("close");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("天窗状态:close:" + BleManager.format.format(new Date()));
      }
    }
    // The lock state is the last two digits of the lock byte: 00 lock, 01 Unlock, 10 NotUsed, 11
    // Error. Every two-digit binary combination is covered.
    if (doorLockBits.substring(6, 8).equals("00")) {
      this.carState.setBCM_DriverDoorLockStatus("lock");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("驾驶侧门锁状态:lock:" + BleManager.format.format(new Date()));
      }
    } else if (doorLockBits.substring(6, 8).equals("01")) {
      this.carState.setBCM_DriverDoorLockStatus("Unlock");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("驾驶侧门锁状态:Unlock:" + BleManager.format.format(new Date()));
      }
    } else if (doorLockBits.substring(6, 8).equals("10")) {
      this.carState.setBCM_DriverDoorLockStatus("NotUsed");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("驾驶侧门锁状态:NotUsed:" + BleManager.format.format(new Date()));
      }
    } else if (doorLockBits.substring(6, 8).equals("11")) {
      this.carState.setBCM_DriverDoorLockStatus("Error");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("驾驶侧门锁状态:Error:" + BleManager.format.format(new Date()));
      }
    }
    // The alarm state is digits 2 and 3 of the alarm byte: 00 Disarmed, 01 Prearmed, 10 Armed, 11
    // Activated.
    if (alarmBits.substring(2, 4).equals("00")) {
      this.carState.setBCM_KeyAlarmStatus("Disarmed");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("警戒状态信息:Disarmed:" + BleManager.format.format(new Date()));
      }
    } else if (alarmBits.substring(2, 4).equals("01")) {
      this.carState.setBCM_KeyAlarmStatus("Prearmed");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("警戒状态信息:Prearmed:" + BleManager.format.format(new Date()));
      }
    } else if (alarmBits.substring(2, 4).equals("10")) {
      this.carState.setBCM_KeyAlarmStatus("Armed");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("警戒状态信息:Armed:" + BleManager.format.format(new Date()));
      }
    } else if (alarmBits.substring(2, 4).equals("11")) {
      this.carState.setBCM_KeyAlarmStatus("Activated");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("警戒状态信息:Activated:" + BleManager.format.format(new Date()));
      }
    }
    return this.carState;
  }
  private static String engineBits;
  /**
   * Only the first byte is read, so data needs just two characters. Its digits 2 and 3 give Stop,
   * Crank, Running or Invalid for 00 through 11.
   */
  @Override
  public CarStateNew receiveEMS(String data)
  {
    engineBits = PublicUtils.hexString2binaryString(data.substring(0, 2));
    if (engineBits.substring(2, 4).equals("00")) {
      this.carState.setEMS_EngineStatus("Stop");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("发动机运行状态:Stop:" + BleManager.format.format(new Date()));
      }
    } else if (engineBits.substring(2, 4).equals("01")) {
      this.carState.setEMS_EngineStatus("Crank");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("发动机运行状态:Crank:" + BleManager.format.format(new Date()));
      }
    } else if (engineBits.substring(2, 4).equals("10")) {
      this.carState.setEMS_EngineStatus("Running");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("发动机运行状态:Running:" + BleManager.format.format(new Date()));
      }
    } else if (engineBits.substring(2, 4).equals("11")) {
      this.carState.setEMS_EngineStatus("Invalid");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("发动机运行状态:Invalid:" + BleManager.format.format(new Date()));
      }
    }
    return this.carState;
  }
  private static String startupButtonBits;
  private static String remoteStartBits;
  /**
   * Uses the fourth byte for the start button and the fifth for remote-start feedback; data needs
   * at least 16 characters. For the button, the last two digits give 00 OFF, 01 ON, 10 Error, and
   * 11 the unavailable label.
   */
  @Override
  public CarStateNew receivePEPS(String data)
  {
    PublicUtils.hexString2binaryString(data.substring(0, 2));
    PublicUtils.hexString2binaryString(data.substring(2, 4));
    PublicUtils.hexString2binaryString(data.substring(4, 6));
    startupButtonBits = PublicUtils.hexString2binaryString(data.substring(6, 8));
    remoteStartBits = PublicUtils.hexString2binaryString(data.substring(8, 10));
    PublicUtils.hexString2binaryString(data.substring(10, 12));
    PublicUtils.hexString2binaryString(data.substring(12, 14));
    PublicUtils.hexString2binaryString(data.substring(14, 16));
    if (startupButtonBits.substring(6, 8).equals("00")) {
      this.carState.setPEPS_StartupButtonSignal("OFF");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("启动按钮状态:OFF:" + BleManager.format.format(new Date()));
      }
    } else if (startupButtonBits.substring(6, 8).equals("01")) {
      this.carState.setPEPS_StartupButtonSignal("ON");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("启动按钮状态:ON:" + BleManager.format.format(new Date()));
      }
    } else if (startupButtonBits.substring(6, 8).equals("10")) {
      this.carState.setPEPS_StartupButtonSignal("Error");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("启动按钮状态:Error:" + BleManager.format.format(new Date()));
      }
    } else if (startupButtonBits.substring(6, 8).equals("11")) {
      this.carState.setPEPS_StartupButtonSignal("不可用");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("启动按钮状态:不可用:" + BleManager.format.format(new Date()));
      }
    }
    // Digits 2 to 6 form a five-bit code. Codes 00000 to 10011 (0 to 19) each map to a label.
    // Codes 10100 to 11111 match no branch, so the previous feedback in the shared state stays
    // unchanged.
    if (remoteStartBits.substring(2, 7).equals("00000")) {
      this.carState.setPEPS_RemoteStartFeedback("无反馈");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:无反馈:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("00001")) {
      this.carState.setPEPS_RemoteStartFeedback("启动成功");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:启动成功:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("00010")) {
      this.carState.setPEPS_RemoteStartFeedback("连续启动次数过多");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:连续启动次数过多:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("00011")) {
      this.carState.setPEPS_RemoteStartFeedback("整车电量不足");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:整车电量不足:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("00100")) {
      this.carState.setPEPS_RemoteStartFeedback("车门或引擎盖或行李箱未关闭");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:车门或引擎盖或行李箱未关闭:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("00101")) {
      this.carState.setPEPS_RemoteStartFeedback("遥控钥匙在车内");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:遥控钥匙在车内:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("00110")) {
      this.carState.setPEPS_RemoteStartFeedback("防盗激活");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:防盗激活:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("00111")) {
      this.carState.setPEPS_RemoteStartFeedback("紧急报警灯光激活");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:紧急报警灯光激活:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("01000")) {
      this.carState.setPEPS_RemoteStartFeedback("整车不在P档");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:整车不在P档:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("01001")) {
      this.carState.setPEPS_RemoteStartFeedback("车速不为0");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:车速不为0:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("01010")) {
      this.carState.setPEPS_RemoteStartFeedback("发动机已运行");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:发动机已运行:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("01011")) {
      this.carState.setPEPS_RemoteStartFeedback("电子手刹未夹紧");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:电子手刹未夹紧:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("01100")) {
      this.carState.setPEPS_RemoteStartFeedback("油量不足");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:油量不足:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("01101")) {
      this.carState.setPEPS_RemoteStartFeedback("启动系统故障");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:启动系统故障:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("01110")) {
      this.carState.setPEPS_RemoteStartFeedback("发动机机油压力过低");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:发动机机油压力过低:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("01111")) {
      this.carState.setPEPS_RemoteStartFeedback("发动机冷却液温度过高");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:发动机冷却液温度过高:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("10000")) {
      this.carState.setPEPS_RemoteStartFeedback("电喷系统故障");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:电喷系统故障:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("10001")) {
      this.carState.setPEPS_RemoteStartFeedback("运行10分钟正常熄火");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:运行10分钟正常熄火:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("10010")) {
      this.carState.setPEPS_RemoteStartFeedback("环境温度过低");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:环境温度过低:" + BleManager.format.format(new Date()));
      }
    } else if (remoteStartBits.substring(2, 7).equals("10011")) {
      this.carState.setPEPS_RemoteStartFeedback("周边防盗未处于设防状态");
      if (BleManager.getInstance().isDubug) {
        FileUtil.setLogStr("遥控及远程启动:周边防盗未处于设防状态:" + BleManager.format.format(new Date()));
      }
    }
    return this.carState;
  }
  
  
  /**
   * Each command method below passes KEYCOUNT, TIME, a command id and a payload constant to
   * groupCmd. The first two are replaced when setKeyCount and setUseTime have both been given
   * non-empty values.
   */
  @Override
  public String sendGetLeftSlidingDoor()
  {
    return groupCmd(KEYCOUNT, TIME, SENDCMD_ID, BM_LPSDREMOTDIGNAL);
  }
  
  /**
   * Heartbeat id: each call advances the counter and reads the clock, so repeated calls give
   * different frames.
   */
  @Override
  public String sendGetNEARCARFLAG()
  {
    return groupCmd(KEYCOUNT, TIME, SENDHEART_ID, NEARCAR);
  }
  
  @Override
  public String sendGetpasscode()
  {
    return groupCmd(KEYCOUNT, TIME, VINSAFE_ID, PASSCODE);
  }
  
  /**
   * Stores key first, because the WRITEID branch reads passCode. The payload passed only sizes the
   * pad, and it matches because it is PASSCODE plus the same key.
   */
  @Override
  public String sendGetPwd(String key)
  {
    passCode = key;
    return groupCmd(KEYCOUNT, TIME, WRITEID, PASSCODE.concat(key));
  }
  
  @Override
  public String sendGetREMOTECONTROLSTARTOFF()
  {
    return groupCmd(KEYCOUNT, TIME, SENDCMD_ID, BM_STARTCONTROLDIGNAL_STOP);
  }
  
  @Override
  public String sendGetREMOTECONTROLSTARTON()
  {
    return groupCmd(KEYCOUNT, TIME, SENDCMD_ID, BM_STARTCONTROLDIGNAL_START);
  }
  
  @Override
  public String sendGetRightSlidingDoor()
  {
    return groupCmd(KEYCOUNT, TIME, SENDCMD_ID, BM_RPSDREMOTSIGNAL);
  }
  
  @Override
  public String sendGetTrunkUnLock()
  {
    return groupCmd(KEYCOUNT, TIME, SENDCMD_ID, BM_LUGGAGEUNLOCKSIGNAL);
  }
  
  @Override
  public String sendGetVehicle()
  {
    return groupCmd(KEYCOUNT, TIME, SENDCMD_ID, BM_SEARCHCARDIGNAL);
  }

  /**
   * The three VIN requests differ only in their index payload constant.
   */
  @Override
  public String sendGetVin1()
  {
    return groupCmd(KEYCOUNT, TIME, SENDVIN_ID, SENDVIN_INDEX1);
  }

  @Override
  public String sendGetVin2()
  {
    return groupCmd(KEYCOUNT, TIME, SENDVIN_ID, SENDVIN_INDEX2);
  }

  @Override
  public String sendGetVin3()
  {
    return groupCmd(KEYCOUNT, TIME, SENDVIN_ID, SENDVIN_INDEX3);
  }
  
  @Override
  public String sendGetBCMINFO()
  {
    return groupCmd(KEYCOUNT, TIME, SENDCMD_ID, SELECTCARINFO);
  }
  /**
   * Like the other heartbeat senders, this advances the shared counter once per call.
   */
  @Override
  public String sendGetDEFAULTFLAG()
  {
    return groupCmd(KEYCOUNT, TIME, SENDHEART_ID, DEFAULTHEART);
  }
  
  @Override
  public String sendGetFARCARFLAG()
  {
    return groupCmd(KEYCOUNT, TIME, SENDHEART_ID, FARCAR);
  }
  
  @Override
  public String sendGetINCARFLAG()
  {
    return groupCmd(KEYCOUNT, TIME, SENDHEART_ID, INCAR);
  }
  
  /**
   * phoneIndex is stored before the call because the SENDVIN_PHONEINFO branch reads the field, not
   * the payload argument.
   */
  @Override
  public String sendPhoneInfo(String phoneIndex)
  {
    this.phoneIndex = phoneIndex;
    return groupCmd(KEYCOUNT, TIME, SENDVIN_PHONEINFO, "".concat(phoneIndex));
  }
  @Override
  public String sendSafeoff()
  {
    return groupCmd(KEYCOUNT, TIME, SENDCMD_ID, BM_UNLOCKSIGNAL);
  }
  
  @Override
  public String sendSafeon()
  {
    return groupCmd(KEYCOUNT, TIME, SENDCMD_ID, BM_LOCKSIGNAL);
  }
  
  @Override
  public String sendUpWindow()
  {
    return groupCmd(KEYCOUNT, TIME, SENDCMD_ID, BM_UPWINDOW);
  }
  
  @Override
  public String sendDownWindow()
  {
    return groupCmd(KEYCOUNT, TIME, SENDCMD_ID, BM_DOWNWINDOW);
    
  }
  
  public void setBleRssiInfo(String bleRssiInfo)
  {
    this.bleRssiInfo = bleRssiInfo;
  }
  /**
   * Left-pads the PublicUtils.getData text of the counter to four characters. Any text longer than
   * four also yields 0000, while the counter itself keeps counting. groupCmd calls this once per
   * heartbeat frame.
   */
  public String setCount()
  {
    String countHex = "";
    // The counter is incremented before formatting, so the first frame after start carries 1. On
    // reaching 65535 it goes back to 0, and that frame carries 0000.
    this.count += 1;
    if (this.count >= 65535) {
      this.count = 0;
      countHex = "0000";
    } else if (PublicUtils.getData(this.count).length() == 1) {
      countHex = "000" + PublicUtils.getData(this.count);
    } else if (PublicUtils.getData(this.count).length() == 2) {
      countHex = "00" + PublicUtils.getData(this.count);
    } else if (PublicUtils.getData(this.count).length() == 3) {
      countHex = "0" + PublicUtils.getData(this.count);
    } else if (PublicUtils.getData(this.count).length() == 4) {
      countHex = PublicUtils.getData(this.count);
    } else {
      countHex = "0000";
    }
    return countHex;
  }
  
  @Override
  public void setKey(String key)
  {
  }
  
  /**
   * Takes effect only once useTime is also non-empty, as checked in groupCmd.
   */
  @Override
  public void setKeyCount(String keyCount)
  {
    this.keyCount = keyCount;
  }
  
  @Override
  public void setPhoneInfo(String phoneInfo)
  {
  }
  
  /**
   * Must be a decimal integer string, because groupCmd parses it with Integer.valueOf and sends it
   * as hex.
   */
  @Override
  public void setUseTime(String useTime)
  {
    this.useTime = useTime;
  }

}
