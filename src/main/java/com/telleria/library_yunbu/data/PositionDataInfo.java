/*
 * Parses a semicolon-separated string of key={value} segments into longitude, latitude, city and
 * address, all kept as text. An empty or null input leaves every field as an empty string, and
 * toString writes the four back in the same form.
 */
package com.telleria.library_yunbu.data;

import android.text.TextUtils;

public class PositionDataInfo {

    public PositionDataInfo(String str){
        if(TextUtils.isEmpty(str))
            return;

        String[] arr = str.split(";");
        // Latitude and longitude stay strings here, so a caller that needs numbers must parse them
        // and handle empty text.
        for(int i = 0;i < arr.length;i++){
            if(arr[i].startsWith("longitude"))
                Longitude = getValue(arr[i], "longitude");

            if(arr[i].startsWith("latitude"))
                Latitude = getValue(arr[i], "latitude");

            if(arr[i].startsWith("city"))
                City = getValue(arr[i], "city");

            if(arr[i].startsWith("address"))
                Address = getValue(arr[i], "address");
        }
    }

    private String Longitude = "";
    public String getLongitude(){
        return Longitude;
    }

    private String Latitude = "";
    public String getLatitude(){
        return Latitude;
    }

    private String City = "";
    public String getCity(){
        return City;
    }

    private String Address = "";
    public String getAddress(){
        return Address;
    }

    @Override
    public String toString() {
        return "longitude={" + Longitude + "};latitude={" + Latitude +
                "};city={" + City + "};address={" + Address + "}";
    }

    /**
     * For city={Lima} the value starts at 0 plus 6 and ends at the last brace, index 10, giving
     * Lima.
     */
    private String getValue(String inStr, String key){
        int bindex = inStr.indexOf(key + "={");
        int lindex = (key + "={").length();
        int eindex = inStr.lastIndexOf("}");

        return inStr.substring(bindex + lindex,eindex);
    }
}
