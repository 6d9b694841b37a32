/*
 * Checks four runtime permissions (external storage write and read, phone state and camera) and
 * asks the system for them when any is missing. When permissions stay denied, a dialog can send
 * the user to this app's system settings page. One shared instance keeps the last list of
 * ungranted permissions and the dialog together with the context it was built for.
 */
package com.gartavik.yblpa.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Permission {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static Permission permission;

    AlertDialog mPermissionDialog;
    Context mDialogContext;
    String[]permissions={
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };
    /**
     * Refilled by each checkPermission call, so it holds only the permissions ungranted at the
     * last check.
     */
    List<String>mPermissionList=new ArrayList<>();

    /**
     * The settings page opened is for this fixed name, not for the package of the given context.
     */
    String mPackName="com.gartavik.yblpa";

    public static Permission getInstance(){
        if (permission == null){
            permission =new Permission();
        }
        return permission;
    }


    /**
     * Returns true only when all four are granted; false means a request was started, and the
     * answer arrives later through the activity's onRequestPermissionsResult with request code
     * 100.
     */
    public boolean checkPermission(Activity mContext){
        mPermissionList.clear();
        //逐个判断你要的权限是否已经通过
        for(int i=0;i<permissions.length;i++){
            if (ContextCompat.checkSelfPermission(mContext,permissions[i]) != PackageManager.PERMISSION_GRANTED){
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }
        //申请权限
        if (mPermissionList.isEmpty()){//未授予的权限为空，表示都授予了
            return true;
        }else{//请求权限方法
            // Passes the whole array, not only mPermissionList, so already granted permissions are
            // requested again with the missing ones.
            ActivityCompat.requestPermissions(mContext, permissions,100);//开始请求权限
        }
        return false;
    }

    public void showPermissionDialog(Context mContext) {
        // A dialog made for another screen is made again for this one.
        if (mPermissionDialog == null || mDialogContext != mContext) {
            mDialogContext = mContext;
            mPermissionDialog = new AlertDialog.Builder(mContext)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                            // A package: URI picks which app's details page Settings opens.
                            Uri packageURI = Uri.parse("package:"+mPackName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            mContext.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    })
                    .create();
        }
        // A reused dialog is shown again with the same buttons.
        mPermissionDialog.show();
    }

    private void cancelPermissionDialog() {
        mPermissionDialog.cancel();
    }

}
