/*
 * Callback pair for a connection attempt: success, or failure with an error code.
 */
package com.dorvavel.Interface;

/**
 * 连接状态回调
 */
public interface ConnectStatusInterface {

    void connSucc();

    void connFiled(int errCode);
}
