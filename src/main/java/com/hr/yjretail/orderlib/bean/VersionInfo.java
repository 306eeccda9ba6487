/*
 * Update-check result: whether an update exists, whether it is forced, and where to download it.
 */
package com.hr.yjretail.orderlib.bean;

public class VersionInfo {
    public boolean update_flag;
    public boolean force_update_flag;//强制升级
    public String app_version;
    public String version_info;
    public String download_url;
}
