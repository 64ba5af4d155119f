// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers.file.filetypes;

import com.smartdevicelink.proxy.rpc.enums.FileType;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): an image the app
 * uploads to the head unit, from an app resource or from bytes.
 */
public class SdlArtwork {
    private final String name;
    private final FileType fileType;
    private final int resourceId;
    private final byte[] data;
    private final boolean persistent;

    public SdlArtwork(String name, FileType fileType, int resourceId, boolean persistent) {
        this.name = name;
        this.fileType = fileType;
        this.resourceId = resourceId;
        this.data = null;
        this.persistent = persistent;
    }

    public SdlArtwork(String name, FileType fileType, byte[] data, boolean persistent) {
        this.name = name;
        this.fileType = fileType;
        this.resourceId = 0;
        this.data = data;
        this.persistent = persistent;
    }

    public String getName() {
        return name;
    }

    public FileType getFileType() {
        return fileType;
    }

    public int getResourceId() {
        return resourceId;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isPersistent() {
        return persistent;
    }
}
