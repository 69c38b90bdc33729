/*
 * Builds a 269-byte packet: byte 250 is 0x01, byte 251 the command, bytes 252–261 the content
 * padded to ten bytes, byte 262 a checksum, and the rest zero.
 */
package com.dorvavel.service;

public class SendDataPacket extends DataPacket {
    private byte command;

    public SendDataPacket(byte command, byte[] content) {
        this.command = command;
        this.mContent = content;
    }

    public byte[] toBytes() {
        int length = 250;
        int lengths = 262;
        int num = 0;
        //初始化数据包
        byte[] packet = new byte[lengths + 7];
        //设置驱动标志(0x01)
        packet[length] = 0x01;
        //设置要执行的命令
        packet[length + 1] = this.command;
        //内容不足10字节时用随机数补齐
        byte[] bytes = new byte[10];
        //System.arraycopy(src, srcPos, dst, dstPos, length);
        //参数说明：Java的源数据，起始位，目标数组，目标数组的开始S起始位，截取源数据的个数
        System.arraycopy(this.mContent, 0, bytes, 0, this.mContent.length);
        // Content over 10 bytes makes the copy above throw; padding values 0–199 wrap negative
        // above 127.
        for (int i = this.mContent.length; i < 10; i++) {
            bytes[i] = ((byte) (Math.random() * 200.0D));
        }
        System.arraycopy(bytes, 0, packet, length + 2, 10);
        // Sums signed bytes 251–261, command plus content; a sum of 300 gives 300 % 256 = 44.
        for (int i = length + 1; i < lengths; i++) {
            num += packet[i];
        }
        //校验和
        packet[lengths] = ((byte) (num % 256));
        return packet;
    }


}
