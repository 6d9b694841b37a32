/*
 * Screen that calls single ES10 functions on the OMAPI channel and shows each raw response as hex
 * in a dialog: loading a fixed CRL, resetting eUICC memory, setting a nickname, and reading the
 * RAT. The cancel button instead scans a QR code, prepares a download, runs the session only up to
 * the step that yields a transaction ID, and then cancels that session on the card and on the
 * server. Nothing here initialises the channel, so these calls depend on it already being open.
 */
package com.gartavik.yblpa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.lpasdk.SmdpServerTe;
import com.gartavik.lpasdk.channel.MessageAssistant;
import com.gartavik.lpasdk.channel.OMAPIAssistant;
import com.gartavik.lpasdk.local.ES10LocalTe;
import com.gartavik.lpasdk.model.Netable;
import com.gartavik.lpasdk.net.NetConn;
import com.gartavik.lpasdk.utils.ByteUtils;
import com.gartavik.yblpa.utils.Utils;
import com.gartavik.yblpa.widget.round.RTextView;

import java.io.UnsupportedEncodingException;

public class OtherAPIActivity extends AppCompatActivity implements View.OnClickListener  {
    /**
     * Comes from the same OMAPIAssistant.getInstance() call as MainActivity's field, and no init
     * is called on it here.
     */
    static MessageAssistant assistant = OMAPIAssistant.getInstance();

    private RTextView cancel_rtv;
    private RTextView lcr_rtv;
    private RTextView momory_rtv;
    private RTextView nick_rtv;
    private RTextView rat_rtv;
    /**
     * The profile that the nickname button renames, taken from the launching Intent.
     */
    private String iccid;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherapi);
        initAndListener();
    }

    //初始化及监听
    private void initAndListener(){
        cancel_rtv = findViewById(R.id.cancel_rtv);
        lcr_rtv = findViewById(R.id.lcr_rtv);
        momory_rtv = findViewById(R.id.momory_rtv);
        nick_rtv = findViewById(R.id.nick_rtv);
        rat_rtv = findViewById(R.id.rat_rtv);

        // 设置招牌Logo
        findViewById(R.id.bg_tv).setBackground(Utils.getInstance().getSlogan(this));

        cancel_rtv.setOnClickListener(this);
        lcr_rtv.setOnClickListener(this);
        momory_rtv.setOnClickListener(this);
        nick_rtv.setOnClickListener(this);
        rat_rtv.setOnClickListener(this);
        // The launching Intent must carry extras, since getExtras() returns null without them; if
        // the "iccid" key is missing, iccid is left null.
        iccid = getIntent().getExtras().getString("iccid");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //开始扫描二维码
            case R.id.cancel_rtv:
                Intent intent = new Intent(OtherAPIActivity.this, QRActivity.class);
                startActivityForResult(intent, 1);

                break;
            case R.id.lcr_rtv:
                try {
                    // The CRL is sent as a fixed hex string. An exception is shown in the dialog
                    // instead.
                    String crl = "3081AB020101300906072A8648CE380403302A310B3009060355040613025553310C300A060355040A1303676F76310D300B060355040B13046E697374170D3137303130313030303030305A170D3138303130313030303030305A30223020020112170D3136313233313030303030305A300C300A0603551D1504030A0101A02D302B301F0603551D230418301680140868AF8533C8394A7AF882938E706A4A20842C3230080603551D1404010B300A06082A8648CE3D0301070348003045022100afe70eec0c00ccd4ef1212bc09742f3dd2c6d2239a2f977250242d0109ab2970022034d03248ecf1a3ec1912aeba2ee22ee0e67a1717ec70ba3da75c4e3f96545273";

                    byte[] lcrbytes = ES10LocalTe.loadCRL(assistant, crl);
                    Utils.getInstance().showInfoDialog(OtherAPIActivity.this , ByteUtils.bytesToHexString(lcrbytes));
                }catch (Exception e){
                    // Any failure from the CRL load is shown as text in the same dialog the hex
                    // response would use.
                    Utils.getInstance().showInfoDialog(OtherAPIActivity.this , String.valueOf(e));
                }
                break;
            case R.id.momory_rtv:
                // Runs as soon as the button is tapped, with no confirmation step.
                byte[] mobytes = ES10LocalTe.eUICCMemoryReset(assistant);
                Utils.getInstance().showInfoDialog(OtherAPIActivity.this , ByteUtils.bytesToHexString(mobytes));
                break;
            case R.id.nick_rtv:
                String nickName = null;
                try {
                    // The nickname is sent as hex text: "HH" becomes its two UTF-8 bytes, and
                    // those are hex-encoded. UTF-8 is a charset every JVM must support, so the
                    // catch should not be reached.
                    nickName = ByteUtils.bytesToHexString("HH".getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                byte[] nkbytes = ES10LocalTe.setNickname(assistant,iccid,nickName);
                Utils.getInstance().showInfoDialog(OtherAPIActivity.this , ByteUtils.bytesToHexString(nkbytes));
                break;
            case R.id.rat_rtv:
                byte[] ratbytes = ES10LocalTe.getRAT(assistant);
                Utils.getInstance().showInfoDialog(OtherAPIActivity.this , ByteUtils.bytesToHexString(ratbytes));
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    Toast.makeText(this, "二维码解析失败", Toast.LENGTH_LONG).show();
                    return;
                }
                if (bundle.getInt("RESULT_TYPE") == 1) {
                    String result = bundle.getString("RESULT");
                    // Shows the decoded activation code before preparing, so the user sees what
                    // was scanned even if prepareDownload returns false.
                    Toast.makeText(this, "解析结果\n" + result, Toast.LENGTH_LONG).show();
                    // 准备下载后取消会话
                    boolean isDown = SmdpServerTe.getInstance().prepareDownload(result);
                    if(isDown) {
                        Utils.getInstance().showProgressDialog(this);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs off the UI thread because it reaches the card and the
                                // network; it only gets as far as the step that returns a
                                // transaction ID.
                                Netable netable = SmdpServerTe.getInstance().initToAuthClient();
                                // Reason "00" is sent to the card, and the ID from
                                // initToAuthClient is used for both the card and the server calls.
                                // This always goes through NetConn, with no check on the transport
                                // type as MainActivity.cancelSession does.
                                byte[] asr = ES10LocalTe.cancelSession(assistant, netable.getTransactionId(), "00");
                                NetConn.getInstance().cancelSession(netable.getTransactionId(), asr);
                                // The progress dialog was opened on the UI thread, so it is closed
                                // through mHandler once both cancellations have returned.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.getInstance().disProgressDialog();
                                    }
                                });
                            }
                        }).start();
                    }
                } else {
                    Toast.makeText(this, "二维码解析失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
