package com.example.gsrtcbusschedule.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppPermissionManager {
    /*
    * This package will handle all the permission requests
    * It will serve as Point of Truth for app Permissions
    * */
    private List<String> list =  new ArrayList<>();
    private Activity activity;
    private String[] permissions;

    public AppPermissionManager(Activity _activity, String... _permissions) {
        this.activity = _activity;
        this.permissions = _permissions;
    }

    public boolean isPermissionGranted(){
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        list.clear();
        for(String permission : permissions) {
            if (checkPermission(activity,permission) != PackageManager.PERMISSION_GRANTED) {
                //checks if permission is not granted yet
                list.add(permission);
            }
        }
        return list.isEmpty();//returns true if permission is present and false if not present
    }

    public void requestPermission(int requestCode){
        ActivityCompat.requestPermissions(activity,list.toArray(new String[list.size()]),requestCode);
        // this will open the permission dialog
    }

    public static int checkPermission(Context context,String _permission) {
        if (_permission!=null) {
            return ContextCompat.checkSelfPermission(context, _permission);
        }
        // this will check the permission in os
        return PackageManager.PERMISSION_DENIED;
    }

    public boolean checkPermissionGrantResult(String[] permissions, int[] grantResults){
        if (permissions==null || permissions.length==0 || grantResults==null || grantResults.length==0) {
            // app passed any of incorrect argument , return false
            return false;
        }
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i=0; i<permissions.length; i++) {// looking for statuses for each permission in request list
            if(!map.containsKey(permissions[i]) || (map.containsKey(permissions[i]) && map.get(permissions[i]) == PackageManager.PERMISSION_DENIED)){
                // possible denied permissions will be stored over here
                map.put(permissions[i], grantResults[i]);// put statuses for permissions
            }
        }
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue()!=PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
