package com.soldanix.bean;

// 设备 RGB CT DIM
public enum Device {

    /**
     * Cache picks the scene decoder from the current constant.
     */
    RGB, CT, DIM

}
