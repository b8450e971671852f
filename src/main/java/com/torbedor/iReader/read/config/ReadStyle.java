package com.torbedor.iReader.read.config;

/** The reading style as usage values: font size and read mode (see ReadConfigManager). */
public final class ReadStyle {
    public final Object av205, av206;

    ReadStyle(ReadSettings s) {
        av205 = s.fontSize;
        av206 = s.readMode;
    }
}
