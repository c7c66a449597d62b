/*
 * A mutable holder of one app's scan result, filled through setters and read by the list and the
 * sort.
 */
package com.lanbetra.checkadd_plug_in;

import java.io.File;
import java.util.HashSet;

/**
 * One listed app: its package, icon URI, label and name, its APK file (whose lastModified is the
 * install time the sort reads) and the ad providers found in it.
 */
public class AppInfo {
    private String pkgName;
    private String iconUri;
    private String appLabel;
    private String appName;
    /**
     * Holds the APK File itself and not a time. File.lastModified gives 0 for a file that does not
     * exist, so a missing APK sorts as the oldest app.
     */
    private File installTime;
    /**
     * A HashSet, so AdAction values that are equal by AdAction's equals and hashCode count once.
     * It stays null until setHashSetList is called.
     */
    private HashSet<AdAction> hashSetList;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    /**
     * appName has a setter but no getter in this class.
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public File getInstallTime() {
        return installTime;
    }

    public void setInstallTime(File installTime) {
        this.installTime = installTime;
    }

    public HashSet<AdAction> getHashSetList() {
        return hashSetList;
    }

    public void setHashSetList(HashSet<AdAction> hashSetList) {
        this.hashSetList = hashSetList;
    }
}
