/*
 * Fills a LinearLayout with one inflated row per Profile and turns each row's two buttons into
 * profile operations, run through LPATe over one shared OMAPIAssistant channel. A row's state
 * picks its button labels and its action code. The delete-side button sends the state itself and
 * the enable-side button sends state plus two, so codes 0 to 3 mean delete, disable, enable and
 * report. onClick runs the chosen operation on a new thread and passes the action and its outcome
 * to the single registered OnClickListener, which must be set before any button is pressed. Report
 * handles pending notifications with up to two attempts, blocking on a latch for each one.
 */
package com.gartavik.yblpa.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartavik.lpasdk.LPATe;
import com.gartavik.lpasdk.channel.MessageAssistant;
import com.gartavik.lpasdk.channel.OMAPIAssistant;
import com.gartavik.lpasdk.model.Profile;
import com.gartavik.lpasdk.utils.ByteUtils;
import com.gartavik.lpasdk.utils.L;
import com.gartavik.yblpa.OtherAPIActivity;
import com.gartavik.yblpa.R;
import com.gartavik.yblpa.widget.round.RTextView;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MyListAdapter {
    /**
     * One channel instance is shared by every operation this class starts.
     */
    static MessageAssistant assistant = OMAPIAssistant.getInstance();

    /**
     * Called on the worker thread started by onClick, not the main thread, so any UI work it does
     * has to be posted back; stays null until setOnClickListener is called.
     */
    public OnClickListener onClickListener;

    private MyListAdapter(){}

    /**
     * Holder idiom: the instance is built when MyListAdapterHolder is first touched, and the JVM
     * runs that class initialisation only once.
     */
    public static MyListAdapter getInstance(){
        return MyListAdapterHolder.instance;
    }

    private static class MyListAdapterHolder {
        static final MyListAdapter instance =  new MyListAdapter();
    }

    /**
     * Removes the old rows first, so calling this again redraws the whole list; the listeners keep
     * a reference to profiles and read it at click time, not at build time.
     */
    public void adapter(LinearLayout list_ll, List<Profile> profiles,Activity context) {
        list_ll.removeAllViews();
        for (int i = 0; i < profiles.size(); i++) {
            RelativeLayout flview = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_hhprofile, null);
            TextView textIcc = flview.findViewById(R.id.iccid_tv);
            TextView msg_tv = flview.findViewById(R.id.msg_tv);
            TextView textSta = flview.findViewById(R.id.state_tv);
            RTextView btnEn = flview.findViewById(R.id.enable_btn);
            RTextView btnDe = flview.findViewById(R.id.delete_btn);
            // The ICCID is shown with each pair of characters swapped by Utils.getICCID.
            textIcc.setText(Utils.getInstance().getICCID(profiles.get(i).getICCID()));
            // If either hex field fails to decode, the message keeps the layout's own text and the
            // row is still added.
            try{
                msg_tv.setText("nick："+ ByteUtils.hexToUTF(profiles.get(i).getNickName()) + "    profile" +
                        "：" + ByteUtils.hexToUTF(profiles.get(i).getProfileName()));
            }catch (Exception e){
                e.printStackTrace();
            }
            // Copy of i that the anonymous listener can capture.
            final int itemIndex = i ;
            textIcc.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, OtherAPIActivity.class);
                    intent.putExtra("iccid", profiles.get(itemIndex).getICCID());
                    context.startActivity(intent);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            // A state other than 0 or 1 keeps the labels and visibility from the layout, but the
            // buttons still send state-based codes.
            if(profiles.get(i).getState() == 0){
                btnEn.setText("启用");
                btnEn.setVisibility(View.VISIBLE);
                btnDe.setText("删除");
                textSta.setText("未启用");
            }else if(profiles.get(i).getState() == 1){
                textSta.setText("已启用");
                btnEn.setText("上报");
                btnEn.setVisibility(View.VISIBLE);
                btnDe.setText("禁用");
            }
            final int rowIndex = i;
            btnDe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing in this class dismisses this dialog, so the OnClickListener result
                    // handler has to close it.
                    Utils.getInstance().showProgressDialog(context);
                    Profile profile = profiles.get(rowIndex);
                    MyListAdapter.this.onClick(context, profile.getState(), profile);
                }
            });
            btnEn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.getInstance().showProgressDialog(context);
                    Profile profile = profiles.get(rowIndex);

                    // Offset by two so the codes do not clash with delete and disable: state 0
                    // gives 2 (enable), state 1 gives 3 (report).
                    MyListAdapter.this.onClick(context, profile.getState()+2, profile);
                }
            });
            list_ll.addView(flview);
        }
    }

    private void onClick(Activity context, final int action, final Profile profile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String iccid = profile.getICCID();
                // Stays null for an action with no case or when report throws, and null is counted
                // as failure below.
                String result = null;
                switch (action){
                    case 0:
                        result = LPATe.deleteProfile(context, iccid ,assistant);
                        break;
                    case 1:
                        result = LPATe.disableProfile(context, iccid ,assistant);
                        break;
                    case 2:
                        result = LPATe.enableProfile(context, iccid ,assistant);
                        break;
                    case 3:
                        try {
                            boolean isReport = report(context);
                            if(isReport){
                                // A finished report is mapped to "9000" so the shared check below
                                // treats it as success.
                                result = "9000";
                            }else{
                                result = "";
                            }
                        } catch (Exception e) {
                            L.d(L.getExceptionDetail(e));
                        }
                        break;
                }
                // Only "9000" and "910B" count as success; any other result, including null and
                // "", reports failure.
                if(!"9000".equals(result) && !"910B".equals(result)){
                    onClickListener.onClick(action, false);
                }else{
                    onClickListener.onClick(action, true);
                }
            }
        }).start();
    }

    /**
     * Blocks the calling thread, so it must run off the main thread, as it does inside onClick's
     * worker.
     */
    private boolean report(Activity context) throws InterruptedException {
        // One-element array so the anonymous callback can write the outcome.
        boolean[] isReport = {false};
        for (int i = 0; i < 2; i++) {
            // A new latch for each attempt, because a CountDownLatch cannot be reset after
            // reaching zero.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            LPATe.getInstance().handleNotification(context, assistant, new LPATe.NotificationCallback() {
                @Override
                public void onFailed(int i) {
                    L.d("rePort onFailed:" + i);
                    countDownLatch.countDown();
                }

                @Override
                public void onFinished() {
                    L.d("rePort onFinished");
                    isReport[0] = true;
                    countDownLatch.countDown();
                }

                @Override
                public void onProgress(int i) {
                    L.d("rePort onProgress:" + i);
                }
            });
            // Waits with no timeout until onFailed or onFinished counts down; if neither is
            // called, this thread stays blocked.
            countDownLatch.await();
            L.d("countDownLatch.await()");
            if(isReport[0]){
                break;
            }
            // The pause follows each failed attempt, including the last one.
            Thread.sleep(200);
        }
        return isReport[0];
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener{
        void onClick(int action, boolean isSuc);
    }

}
