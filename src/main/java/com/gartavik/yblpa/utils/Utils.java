/*
 * Holds one shared instance that owns the current progress dialog and info dialog, plus helpers
 * that format an ICCID for display, build a watermark background and read the app version. Each
 * show method replaces the dialog kept in its field, and the matching dis method dismisses
 * whatever that field holds at the time.
 */
package com.gartavik.yblpa.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.gartavik.lpasdk.utils.L;
import com.gartavik.yblpa.R;
import com.gartavik.yblpa.widget.water.WaterMarkBg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Utils {
    private ProgressDialog progressDialog;
    private AlertDialog infoDialog;

    private Utils(){}

    public static Utils getInstance() {
        return UtilsHolder.instance;
    }

    /**
     * Holder idiom: the single instance is created when the holder class is first loaded.
     */
    private final static class UtilsHolder {
        static final  Utils instance =  new Utils();
    }


    /**
     * Swaps each adjacent character pair, so "8901" becomes "9810"; the length must be even, since
     * an odd length makes arrays[i + 1] run past the end and throw.
     */
    public String getICCID(String iccid){
        char []arrays = iccid.toCharArray();
        for (int i = 0 ; i < arrays.length; i+=2){
            char temp = arrays[i];
            arrays[i] = arrays[i + 1];
            arrays[i + 1] = temp;
        }
        return new String(arrays);
    }


    public WaterMarkBg getSlogan(Context context){
        // A new formatter on each call; the date label is the day the watermark is built.
        SimpleDateFormat createTimeSdf = new SimpleDateFormat("yyyy-MM-dd");
        List<String> labels = new ArrayList<>();
        labels.add(context.getResources().getString(R.string.app_slogan));
        labels.add(Utils.getInstance().getVersion(context));
        labels.add(createTimeSdf.format(new Date()));

        // Labels go in the order slogan, version, date; -30 and 13 are passed to WaterMarkBg
        // unchanged.
        return new WaterMarkBg(context, labels, -30, 13);
    }


    public void showProgressDialog(Context context){
        // The old dialog is dismissed before the field is overwritten, so it does not stay on
        // screen out of reach.
        disProgressDialog();
        progressDialog= ProgressDialog.show(context, "","操作中...");
        // The user cannot close it; it stays until disProgressDialog is called.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    public void disProgressDialog(){
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }
    /**
     * show info dialog
     */
    public void showInfoDialog(Context context,String msg) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle("消息提示");
        alertBuilder.setMessage(msg);
        alertBuilder.setCancelable(false);
        alertBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancels whichever dialog the field holds at click time, which is the most
                // recently created one.
                infoDialog.cancel();
            }
        });
        // If create or show throws, the error is only logged.
        try {
            infoDialog = alertBuilder.create();
            infoDialog.show();
        } catch (Exception e) {
            L.d("",e.getMessage());
        }
    }
    public void disInfoDialog(){
        if(infoDialog!=null){
            infoDialog.dismiss();
        }
    }
    // 获取版本号
    public String getVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Empty string is returned when the package lookup fails.
        String mVersionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            mVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mVersionName;
    }

}
