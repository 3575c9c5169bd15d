/*
 * Non-cancelable, centered progress dialog with a text message and an optional timeout.
 * setOnTimeOutListener builds a CountDownTimer that show starts and dismiss cancels, so it must be
 * called before show for the timeout to run.
 */
package com.veltelix.family.cookbook.view;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.veltelix.family.cookbook.R;

/**
 * ClassName:ZdpProgressDialog
 */
public class ZdpProgressDialog extends Dialog {
    
    private TextView mTextView;
    private CountDownTimer mCountTimer;
    private int timeOut;
    private OnTimeOutListener listener;
    public ZdpProgressDialog(Context context, String sDefaultMsg){
        super(context, R.style.prograssDialog);
        this.setContentView(R.layout.prograssdialog_view);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;    //	设置为居中对齐
        this.setCancelable(false); 
        mTextView = (TextView) findViewById(R.id.prograssdialog_text);
        // A null message keeps whatever text the layout defines.
        if(sDefaultMsg != null) mTextView.setText(sDefaultMsg);
    }       
    
    public void setMessage(String sMsg){
        mTextView.setText(sMsg);
    }
    
    @Override
    public void show() {
        super.show();
        // The timer runs only when a listener is set; passing a null listener builds the timer but
        // never starts it.
        if(listener != null && mCountTimer != null) mCountTimer.start();
        
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        if(mCountTimer != null) mCountTimer.cancel();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With setCancelable(false) the base call does not cancel, so this dismiss is what closes
        // the dialog and stops the timer on back.
        dismiss();
    }
    
    public void  setOnTimeOutListener(OnTimeOutListener listener, int timeOut) {
        this.listener = listener;
        this.timeOut = timeOut;
        // timeOut is in milliseconds; onTick fires about once a second and only logs the time
        // left.
        mCountTimer = new CountDownTimer(timeOut, 1000) {
            
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("TVT", "millisUntilFinished:" + millisUntilFinished);
            }
            
            @Override
            public void onFinish() {
                if(ZdpProgressDialog.this.listener != null) {
                    ZdpProgressDialog.this.listener.OnTimeOut();
                }
            }
        };
    }
    
    public interface OnTimeOutListener {
        void OnTimeOut();
    }
}
