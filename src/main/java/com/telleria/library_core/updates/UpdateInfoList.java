/*
 * Parses a semicolon-separated command of key={value} pairs into a download or update instruction,
 * and builds the download URL from it. The constructor fills the command fields. The update URL,
 * update name and version code are set only through setters, so for an "Update" command
 * getDownloadURL depends on those setters being called first. toString writes the command fields
 * back in the key={value} format the constructor reads.
 */
package com.telleria.library_core.updates;

import android.text.TextUtils;

import com.telleria.library_core.utils.Utils;

public class UpdateInfoList {
    /**
     * 更新下载指令
     * 格式如下:runName={Update};urlPath={};fileName={};forceUpdate={0或1};showProgress={0或1}
     * 示例一：runName={Update};urlPath={};fileName={};forceUpdate={1};showProgress={1}
     * 示例二：runName={Download};urlPath={http://example.com/};fileName={package.apk};forceUpdate={0};showProgress={1}
     */
    //命令名称
    private String CmdName = "";
    //下载地址
    private String URLPath = "";
    //下载文件完整名，如:package.apk
    private String FileName = "";
    //强制更新
    private int ForceUpdate = 0;
    //是否显示下载进度
    private int ShowProgress = 0;

    //版本更新地址
    private String UpdateURL = "";
    //更新文件完整名，如:package.apk
    private String UpdateName = "";
    //版本号
    private int VersionCode = 0;

    /**
     * Each ';' piece is matched by its key prefix. A key that appears twice keeps its last value,
     * and keys absent from the string keep their defaults. Example:
     * "runName={Download};forceUpdate={1}" sets CmdName to "Download" and ForceUpdate to 1, and
     * leaves URLPath and FileName empty.
     */
    public UpdateInfoList(String CMDValue) {
        // Null or empty input leaves every field at its default.
        if (TextUtils.isEmpty(CMDValue))
            return;
        String[] chArray = CMDValue.split(";");
        for (String value : chArray) {
            if (value.startsWith("runName"))
                CmdName = getValue(value, "runName");
            if (value.startsWith("urlPath"))
                URLPath = getValue(value, "urlPath");
            if (value.startsWith("fileName"))
                FileName = getValue(value, "fileName");
            if (value.startsWith("forceUpdate"))
                ForceUpdate = Utils.parseIntOrDefault(getValue(value, "forceUpdate"), 0);
            if (value.startsWith("showProgress"))
                ShowProgress = Utils.parseIntOrDefault(getValue(value, "showProgress"), 0);
        }
    }

    private String getValue(String str, String key) {
        int i1 = str.indexOf(key + "={");
        // The +2 skips the '=' and '{' that follow the key.
        int i2 = key.length() + i1 + 2;
        int i3 = str.lastIndexOf("}");
        return str.substring(i2, i3);
    }

    public String getCmdName() {
        return CmdName;
    }

    public String getFileName() {
        return FileName;
    }

    public int getForceUpdate() {
        return ForceUpdate;
    }

    public int getShowProgress() {
        return ShowProgress;
    }

    public String getURLPath() {
        return URLPath;
    }

    /**
     * "Update" joins UpdateURL and UpdateName from the setters, "Download" joins the parsed
     * urlPath and fileName, and any other command name gives null. The parts are joined as they
     * are, so the path must carry its own trailing separator.
     */
    public String getDownloadURL() {
        if (getCmdName().equals("Update"))
            return getUpdateURL() + getUpdateName();
        else if (getCmdName().equals("Download"))
            return getURLPath() + getFileName();
        return null;
    }

    public String getUpdateName() {
        return UpdateName;
    }

    public String getUpdateURL() {
        return UpdateURL;
    }

    public int getVersionCode() {
        return VersionCode;
    }

    public void setUpdateName(String updateName) {
        UpdateName = updateName;
    }

    public void setUpdateURL(String updateURL) {
        UpdateURL = updateURL;
    }

    public void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }

    @Override
    public String toString() {
        return "runName={" + CmdName + "};urlPath={" + URLPath + "};fileName={" + FileName + "};forceUpdate={" + ForceUpdate + "};showProgress={" + ShowProgress + "}";
    }
}
