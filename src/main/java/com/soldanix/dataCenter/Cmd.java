/*
 * Builds 25-byte command frames: header 0x55 0xAA, a frame counter, device and frame type, a
 * five-byte address shared by all frames, ten data units at bytes 12 to 21, a CRC at 22 and 23,
 * and 0xEA at the end. getCmd fills in the CRC each time it is called.
 */
package com.soldanix.dataCenter;

import com.soldanix.util.CRC;

import java.util.Arrays;

public class Cmd {

    private byte[] cmd;
    /**
     * Shared by every Cmd and copied into each frame when it is built, so a later setAddress only
     * affects frames built afterwards.
     */
    private static byte[] address = new byte[5];
    // 帧序号
    private static int frameIndex;

    public Cmd() {
        cmd = new byte[25];
        // The counter runs 0 to 255 and then wraps, so the frame after 255 gets 0.
        if (frameIndex > 255) {
            frameIndex = 0;
        }
        cmd[0] = (byte) 0x55;
        cmd[1] = (byte) 0xaa;
        cmd[2] = (byte) frameIndex;
        for (int i = 0; i < 5; i++) {
            cmd[i + 5] = address[i];
        }
        cmd[24] = (byte) 0xea;
        ++frameIndex;
    }

    public static void setAddress(byte[] b) {
        address = b;
    }

    public static void resetAddress() {
        for (int i = 0; i < 5; i++) {
            address[i] = 0;
        }
    }

    public void setDevice(int device) {
        cmd[3] = (byte) device;
    }

    public void setFrameType(int fType) {
        cmd[4] = (byte) fType;
    }

    /**
     * Indexes 0 to 9 land in bytes 12 to 21, the area covered by the CRC.
     */
    public void setDataUnit(int index, byte b) {
        cmd[index + 12] = b;
    }

    // 设置校验位：bytes 0..21 的 CRC，高字节在 22，低字节在 23
    private void setCheck() {
        int crc = CRC.caluCRC(Arrays.copyOf(cmd, 22), 22);
        cmd[22] = (byte) (crc >> 8);
        cmd[23] = (byte) crc;
    }

    /**
     * Call this after all setters, since the CRC covers the bytes as they are now; the internal
     * array itself is returned.
     */
    public byte[] getCmd() {
        setCheck();
        return cmd;
    }

}
