/*
 * Base for packets that keep their payload in mContent and serialise it through toBytes.
 */
package com.dorvavel.service;

/**
 * 数据包基类
 */
public abstract class DataPacket {
    protected byte[] mContent;

    public abstract byte[] toBytes();
}
