/*
 * Contract for downloading app packages and listing stored download profiles by status. The
 * download monitor reads the downloading and waiting lists each pass and calls doDownloadApp on an
 * instance built for a single profile.
 */
package com.brasanix.android.service;

import com.brasanix.android.model.MCLibDownloadProfileModel;
import com.brasanix.android.utils.MCLibIOUtil;

import java.util.List;

/**
 * Downloads app packages and lists the stored download profiles by status.
 */
public interface MCLibAppDownloaderService {

    /**
     * Download folder under the base local location; it does not end with a separator.
     */
    public static final String LOCAL_POSITION_DIR = MCLibIOUtil.FS + "brasanix" + MCLibIOUtil.FS + "download";

    /**
     * The instance it acts on decides which profile is downloaded.
     */
    public void doDownloadApp();

    public List<MCLibDownloadProfileModel> getDownloadedAppList();

    /**
     * Can hold profiles that have a stop request; the monitor starts only those without one.
     */
    public List<MCLibDownloadProfileModel> getWaitingAppList();

    public List<MCLibDownloadProfileModel> getDownloadingAppList();

    public List<MCLibDownloadProfileModel> getAllDownloadAppList();

}
