/*
 * Holds one ad event's data as a serializable bean of getters and setters, with no parsing or
 * logic. Each setter stores its value as given with no check, and each getter returns the field
 * unchanged. Because it implements Serializable, a filled instance can be written and read back
 * through Java serialization.
 */
package com.telleria.library_yunbu.data;

import java.io.Serializable;

public class PlayerDataInfo implements Serializable {
    /**
     * The int fields start at 0 and the String fields at null until set, unlike the parsers beside
     * it, whose fields start as empty strings.
     */
    private int _adEvent;
    public int getAdEvent(){
        return _adEvent;
    }
    public void setAdEvent(int value){
        _adEvent = value;
    }

    private String _adID;
    public String getAdID(){
        return _adID;
    }
    public void setAdID(String value){
        _adID = value;
    }

    /**
     * Link type and link URL are independent fields, so nothing keeps them consistent when only
     * one is set.
     */
    private int _adLinkType;
    public int getAdLinkType(){
        return _adLinkType;
    }
    public void setAdLinkType(int value){
        _adLinkType = value;
    }

    private String _adLinkURL;
    public String getAdLinkURL(){
        return _adLinkURL;
    }
    public void setAdLinkURL(String value){
        _adLinkURL = value;
    }

    /**
     * _adParam is an int and _adParams below is a separate String; setting one leaves the other
     * untouched.
     */
    private int _adParam;
    public int getAdParam(){
        return _adParam;
    }
    public void setAdParam(int value){
        _adParam = value;
    }

    private String _adParams;
    public String getAdParams(){
        return _adParams;
    }
    public void setAdParams(String value){
        _adParams = value;
    }

    private int _adPlatform;
    public int getAdPlatform(){
        return _adPlatform;
    }
    public void setAdPlatform(int value){
        _adPlatform = value;
    }

    private int _adSource;
    public int getAdSource(){
        return _adSource;
    }
    public void setAdSource(int value){
        _adSource = value;
    }

    private String _adURL;
    public String getAdURL(){
        return _adURL;
    }
    public void setAdURL(String value){
        _adURL = value;
    }

    private int _adUnitID;
    public int getAdUnitID(){
        return _adUnitID;
    }
    public void setAdUnitID(int value){
        _adUnitID = value;
    }

    private String _appIcon;
    public String getAppIcon(){
        return _appIcon;
    }
    public void setAppIcon(String value){
        _appIcon = value;
    }

    private String _appTitle;
    public String getAppTitle(){
        return _appTitle;
    }
    public void setAppTitle(String value){
        _appTitle = value;
    }

    private String _mainPath;
    public String getMainPath(){
        return _mainPath;
    }
    public void setMainPath(String value){
        _mainPath = value;
    }

    /**
     * The getter here is spelled getMd5sum, while DownloadDataInfo uses getMd5Sum, so code moving
     * between the two must use each class's own spelling.
     */
    private String _md5sum;
    public String getMd5sum(){
        return _md5sum;
    }
    public void setMd5sum(String value){
        _md5sum = value;
    }

    private String _packageName;
    public String getPackageName(){
        return _packageName;
    }
    public void setPackageName(String value){
        _packageName = value;
    }

}
