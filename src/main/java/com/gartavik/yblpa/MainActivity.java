/*
 * Drives the eSIM profile screen through one OMAPI channel to the eUICC. onCreate binds the views,
 * checks permissions, opens the channel and, once it opens, shows the EID and hands the channel
 * and progress dialog to SmdpServerTe. Profile lists come from LPATe and are drawn by
 * MyListAdapter. A download starts from a scanned QR code (request code 1) or from the card's
 * default SM-DP+ address (request code 2); each prepares on the UI thread and runs certification
 * on a new thread. Adapter callbacks report action outcomes, and actions 1 and 2 close the channel
 * and start a timer that reopens it and reloads the list.
 */
package com.gartavik.yblpa;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.lpasdk.LPATe;
import com.gartavik.lpasdk.SmdpServerTe;
import com.gartavik.lpasdk.channel.ConnectCallBack;
import com.gartavik.lpasdk.channel.MessageAssistant;
import com.gartavik.lpasdk.channel.OMAPIAssistant;
import com.gartavik.lpasdk.local.ES10LocalTe;
import com.gartavik.lpasdk.model.Profile;
import com.gartavik.lpasdk.net.NetConn;
import com.gartavik.lpasdk.net.NetConnAsn1;
import com.gartavik.yblpa.utils.MyListAdapter;
import com.gartavik.yblpa.utils.Permission;
import com.gartavik.yblpa.utils.Utils;
import com.gartavik.yblpa.widget.progress.DownProgressDialog;
import com.gartavik.yblpa.widget.round.RTextView;

import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, MyListAdapter.OnClickListener, DownProgressDialog.OnDownListener {
    private List<Profile> profiles;
    /**
     * Static, so every instance of this screen and the static cancelSession share it; init passes
     * "json" as the transport type, which cancelSession later compares with "asn1".
     */
    static MessageAssistant assistant = OMAPIAssistant.getInstance();
    private TextView top_txt;
    private RTextView list_btn;
    private RTextView down_btn;
    private RTextView down_default_btn;
    private LinearLayout list_ll;
    private LinearLayout listcor_rll;
    private TextView none_tv;
    /**
     * Created in initAndListener before the channel opens, because the onSuccess callback passes
     * it to SmdpServerTe.
     */
    private DownProgressDialog downProgressDialog;
    private static String transactionID = "";
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Must run before initSEService: the connect callbacks write to top_txt and list_btn and
        // pass downProgressDialog on, and these are only assigned here.
        initAndListener();
        Permission.getInstance().checkPermission(this);
        assistant.init(this,true,true,"json");
        assistant.initSEService(new ConnectCallBack() {
            @Override
            public void onSuccess(String str) {
                top_txt.setText(getResources().getString(R.string.channel_ok));
                list_btn.setVisibility(View.VISIBLE);
                SmdpServerTe.getInstance().init(MainActivity.this, assistant, downProgressDialog);
                top_txt.setText(getResources().getString(R.string.channel_ok)+"\nEID:"+str);
            }

            @Override
            public void onError(Exception e) {
                top_txt.setText(getResources().getString(R.string.channel_error));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stops at the first denied entry, so the dialog appears at most once per callback; an
        // empty grantResults array shows nothing.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Permission.getInstance().showPermissionDialog(this);
                return;
            }
        }
    }

    /**
     * Reopens the channel after rebootFresh closed it; the callbacks update the header as
     * onCreate's do but leave SmdpServerTe alone.
     */
    public void rebootSEService() throws InterruptedException {
        assistant.rebootSEService(new ConnectCallBack() {
            @Override
            public void onSuccess(String str) {
                top_txt.setText(getResources().getString(R.string.channel_ok));
                list_btn.setVisibility(View.VISIBLE);
                top_txt.setText(getResources().getString(R.string.channel_ok)+"\nEID:"+str);
            }

            @Override
            public void onError(Exception e) {
                top_txt.setText(getResources().getString(R.string.channel_error));
            }
        });
    }

    //初始化及监听
    private void initAndListener(){
        top_txt = findViewById(R.id.top_txt);
        list_btn = findViewById(R.id.list_btn);
        down_btn = findViewById(R.id.down_btn);
        down_default_btn = findViewById(R.id.down_default_btn);
        listcor_rll = findViewById(R.id.listcor_rll);
        list_ll = findViewById(R.id.list_ll);
        none_tv = findViewById(R.id.none_tv);
        list_btn.setOnClickListener(this);
        down_btn.setOnClickListener(this);
        down_default_btn.setOnClickListener(this);
        MyListAdapter.getInstance().setOnClickListener(this);
        downProgressDialog = new DownProgressDialog(this);
        downProgressDialog.setOnDownListener(this);

        // 设置招牌Logo
        findViewById(R.id.bg_tv).setBackground(Utils.getInstance().getSlogan(this));

    }
    /**
     * Posts through mHandler so the list, the empty-list label and the download buttons change on
     * the main thread; none_tv shows only when profiles is empty.
     */
    private void handlerPost(List<Profile> profiles,String eid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                MyListAdapter.getInstance().adapter(list_ll,profiles, MainActivity.this);
                none_tv.setVisibility(profiles.size() == 0 ? View.VISIBLE : View.GONE);
                listcor_rll.setVisibility(View.VISIBLE);
                down_btn.setVisibility(View.VISIBLE);
                down_default_btn.setVisibility(View.VISIBLE);
                top_txt.setText(getResources().getString(R.string.channel_ok)+"\nEID:"+eid);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.list_btn:
                getList();
                break;
            //开始扫描二维码
            case R.id.down_btn:
                Intent intent = new Intent(MainActivity.this, QRActivity.class);
                startActivityForResult(intent, 1);

                break;
            case R.id.down_default_btn:
                // 默认SM-DP+下载功能
                showDefaultDpConfirmDialog();
                break;
        }
    }
    /**
     * 显示默认SM-DP+下载确认对话框
     */
    private void showDefaultDpConfirmDialog() {
        // 获取当前eUICC配置的默认SM-DP+地址
        String defaultDp = ES10LocalTe.getEuiccConfiguredAddresses(assistant);
        // 构建提示信息
        StringBuilder message = new StringBuilder();
        message.append("当前卡默认SM-DP+地址：\n");
        message.append(defaultDp).append("\n\n");
        message.append("是否确认进行下载？");

        // 显示确认对话框
        new AlertDialog.Builder(this)
                .setTitle("默认SM-DP+下载")
                .setMessage(message.toString())
                .setPositiveButton("确定", (dialog, which) -> {
                    // 用户确认后启动下载进程
                    startDefaultDpDownload();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 启动默认SM-DP+下载流程
     */
    private void startDefaultDpDownload() {
        // 通过请求码2进入默认SM-DP+下载流程
        onActivityResult(2,-1,null);
    }
    /**
     * The outcome of upDate only picks the dialog text; the profile list is read and shown either
     * way, and a null list leaves the screen unchanged.
     */
    private void getList(){
        int ret = LPATe.getInstance().upDate(assistant);
        if(ret != 0) {
            Utils.getInstance().showInfoDialog(MainActivity.this, "update failed!");
        }
        else{
            Utils.getInstance().showInfoDialog(MainActivity.this, "update success!");
        }
        profiles = LPATe.getInstance().listProfile(assistant);
        if (profiles != null) {
            handlerPost(profiles, LPATe.getInstance().getEid(assistant));
        }
    }

    /**
     * Closes the channel first, so the timer's rebootSEService reopens a fresh one while the
     * progress dialog covers the screen.
     */
    private void rebootFresh() {
        assistant.finish();
        Utils.getInstance().showProgressDialog(this);
        startTimer();
    }

    /**
     * 二维码扫描结果回调
     * */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // A null Intent, as when the scanner returns without a result, ends the request
            // silently; a missing bundle or a RESULT_TYPE other than 1 shows the parse-failure
            // toast.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    Toast.makeText(this, "二维码解析失败", Toast.LENGTH_LONG).show();
                    return;
                }
                if (bundle.getInt("RESULT_TYPE") == 1) {
                    String result = bundle.getString("RESULT");
                    Toast.makeText(this, "解析结果\n" + result, Toast.LENGTH_LONG).show();
                    //点击下载
                    boolean isDown = SmdpServerTe.getInstance().prepareDownload(result);
                    if(isDown) {
                        downProgressDialog.show();
                        // Certification runs off the UI thread, as it talks to the card and the
                        // network; its outcome arrives later through onDownResult.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SmdpServerTe.getInstance().certificationProcess();
                            }
                        }).start();
                    }
                } else {
                    Toast.makeText(this, "二维码解析失败", Toast.LENGTH_LONG).show();
                }
            }
        }else if (requestCode == 2) { // 判断是哪个请求

            // 执行操作，无论成功或失败
            // 这样即使resultCode不是RESULT_OK，也会执行操作
            String defaultDpAddress = ES10LocalTe.getEuiccConfiguredAddresses(assistant);

            // 执行默认SM-DP+下载流程
            boolean isDown = SmdpServerTe.getInstance().prepareDownloadForDefault(defaultDpAddress);

            if (isDown) {
                downProgressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 使用默认SM-DP+地址进行下载
                        SmdpServerTe.getInstance().certificationProcessDefault();
                    }
                }).start();
            }
        }
    }

    /**
     * Runs in a mHandler post, so the dialogs can be shown even when the adapter reports from
     * another thread; action 0 shows the deletion message and reloads, 3 shows the report message,
     * and an unmatched action only dismisses the progress dialog.
     */
    @Override
    public void onClick(int action ,boolean isSuccess) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Utils.getInstance().disProgressDialog();
                if(!isSuccess){
                    Utils.getInstance().showInfoDialog(MainActivity.this, "操作失败，请重试!");
                }
                else {
                    switch (action) {
                        case 0:
                            Utils.getInstance().showInfoDialog(MainActivity.this, "已删除成功！");
                            getList();
                            break;
                        case 1:
                            rebootFresh();
                            break;
                        case 2:
                            rebootFresh();
                            break;
                        case 3:
                            Utils.getInstance().showInfoDialog(MainActivity.this, "已上报成功！");
                            break;
                    }
                }
            }
        });
    }



    /**
     * Only one timer is kept: startTimer cancels any earlier one, so repeated reboots restart the
     * count rather than stacking.
     */
    private Timer timer;
    private boolean isTimerRunning = false;
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        isTimerRunning = true;
        // Ticks every 2000 ms from t=0. Tick 1 (0 s) reopens the channel, ticks 3 to 12 (4 s to 22
        // s) each reload the list, ten reloads in all, and tick 12 stops the timer and closes the
        // progress dialog.
        timer.schedule(new TimerTask() {
            int second = 0;
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The counter is changed only inside runOnUiThread, so every read and
                        // write of it happens on the main thread.
                        second++;
                        if(second == 1){
                            try {
                                rebootSEService();
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        if(second > 2) {
                            getList();
                        }

                        if (second >= 12) {
                            stopTimer();
                            Utils.getInstance().disProgressDialog();
                        }
                    }
                });
            }
        }, 0, 2000); // 0 milliseconds delay, 2000 milliseconds (2 seconds) period
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            isTimerRunning = false;
        }
    }

    private boolean isTimerRunning() {
        return isTimerRunning;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refresh timer, and closes the channel and the SmdpServerTe session when this
        // screen goes away.
        stopTimer();
        assistant.finish();
        SmdpServerTe.getInstance().finish();
    }

    /**
     * Only state 0 reloads the list; other states leave the screen as it is.
     */
    @Override
    public void onDownResult(int state) {
        if(state == 0){
            getList();
        }
    }
    //取消会话
    public static void cancelSession(int reason){
        if(!Objects.equals(SmdpServerTe.getInstance().transactionId, "")) {
            // Maps reason 0, 3, 4 and 5 to the same two-digit code and any other value to "7F";
            // for example, reason 1 sends "7F" and reason 4 sends "04".
            String reasonCode = "7F";
            switch (reason) {
                case 0:
                    reasonCode = "00";
                    break;
                case 3:
                    reasonCode = "03";
                    break;
                case 4:
                    reasonCode = "04";
                    break;
                case 5:
                    reasonCode = "05";
                    break;
            }
            // The card signs the cancellation first, and the resulting bytes are then sent to the
            // server on the transport that matches the channel's type.
            byte[] asr = ES10LocalTe.cancelSession(assistant, SmdpServerTe.getInstance().transactionId, reasonCode);
            if (assistant.getTransType().equals("asn1")) {
                NetConnAsn1.getInstance().cancelSession(SmdpServerTe.getInstance().transactionId, asr);
            } else {
                NetConn.getInstance().cancelSession(SmdpServerTe.getInstance().transactionId, asr);
            }
        }
    }
}
