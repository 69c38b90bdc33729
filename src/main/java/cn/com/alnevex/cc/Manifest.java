/*
 * Holds the app's custom push-message permission name as a constant string.
 */
package cn.com.alnevex.cc;

public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.com.alnevex.cc.permission.JPUSH_MESSAGE";
  }
}
