/*
 * Shows a download progress view and acts as the SmdpServerTe.DownloadProfileCallback for a
 * download. It turns progress, success and failure callbacks into the bar position, a toast, a
 * result code for the OnDownListener and dismissal. Callbacks are ignored until onCreate has found
 * the progress view, which happens the first time the dialog is shown. setOnDownListener must be
 * called before a success or failure callback arrives.
 */
package com.gartavik.yblpa.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.gartavik.lpasdk.SmdpServerTe;
import com.gartavik.yblpa.MainActivity;
import com.gartavik.yblpa.R;

public class DownProgressDialog extends Dialog implements SmdpServerTe.DownloadProfileCallback {


    private DownProgressView downProgressView;
    /**
     * Bound to the looper of the thread that builds the dialog; toasts are posted there whatever
     * thread the callback runs on.
     */
    private Handler mHandler = new Handler();
    private Context mContext;
    private OnDownListener onDownListener;


    public DownProgressDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
    }

    public void setOnDownListener(OnDownListener onDownListener) {
        this.onDownListener = onDownListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {

    }

    private void refreshView() {

    }

    @Override
    public void show() {
        super.show();
        refreshView();
    }

    private void initView() {
        downProgressView = findViewById(R.id.spv);
    }

    @Override
    public void OnFailed(String desp, int code) {
        // The view is null until onCreate runs, so callbacks before the first show do nothing.
        if (downProgressView == null) return;
        toast(desp);
        // The listener gets 1 for failure and 0 for success.
        onDownListener.onDownResult(1);

        dismiss();
        // After dismissing, the failure code is passed on to MainActivity.cancelSession.
        MainActivity.cancelSession(code);
    }

    private void toast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void OnSuccessed() {
        if (downProgressView == null) return;
        downProgressView.setTotalAndCurrentCount(100,100);
        toast("Successed");

        onDownListener.onDownResult(0);

        dismiss();
    }

    @Override
    public void OnProcessChanged(int process) {
        if (downProgressView == null) return;
        // Progress is multiplied by 8 against a total of 100: 5 gives 40 and 12 gives 96.
        downProgressView.setTotalAndCurrentCount(100,process * 8);
    }

    public interface OnDownListener {
        void onDownResult(int code);
    }
}
