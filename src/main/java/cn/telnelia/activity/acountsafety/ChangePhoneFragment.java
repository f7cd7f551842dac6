/*
 * Lets the user move the account to another phone number. Tapping the code layout sends a
 * verification code request for the typed number, and the OK button checks the number, code and
 * password before calling UserService.updatePhone. notifyVerifyCode starts a countdown task: while
 * it runs, the code layout is disabled and shows the remaining seconds, and when it ends the
 * layout's look and clickability are restored. The countdown loop reads the shared isFinish flag
 * between ticks.
 */
package cn.telnelia.activity.acountsafety;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.activity.AccountSafetyAty;
import cn.telnelia.nrbservices.UserService;

import org.kjframe.utils.StringUtils;

//切换手机
public class ChangePhoneFragment extends Fragment {
    private Button button_ok;
    private LinearLayout verifycode_layout;
    private EditText edittext_phone;
    private EditText edittext_verifycode;
    private EditText psd_et;
    private TextView veryfycode_tv1;
    private TextView veryfycode_tv2;
    private String loginId,verifycode,psd;
    private AccountSafetyAty accountAty;
    /**
     * Public so it can be set from outside. The countdown loop checks it before each one-second
     * sleep, so setting it to true stops the countdown after at most one more tick.
     */
    public boolean isFinish;//判断是否倒计时结束,false标识未结束
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.accountAty = (AccountSafetyAty)activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aty_change_phone, container, false);
        button_ok = (Button)view.findViewById(R.id.button_ok);
        verifycode_layout = (LinearLayout)view.findViewById(R.id.verifycode_layout);
        veryfycode_tv1 = (TextView)view.findViewById(R.id.veryfycode_tv1);
        veryfycode_tv2 = (TextView)view.findViewById(R.id.veryfycode_tv2);
        edittext_phone = (EditText)view.findViewById(R.id.edittext_phone);
        edittext_verifycode = (EditText)view.findViewById(R.id.edittext_verifycode);
        psd_et = (EditText)view.findViewById(R.id.psd_et);
        // The whole layout works as the request-code button. notifyVerifyCode disables it and the
        // countdown's onPostExecute enables it again.
        verifycode_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              loginId  = edittext_phone.getText().toString();
                // An empty number only shows a toast; otherwise a code is requested for it with
                // the argument 3.
                if (StringUtils.isEmpty(loginId)){
                    accountAty.toast("请输入手机号！");
                }else {
                    /* 获取验证码 */
                    UserService.verifycode(loginId, 3);
                }
            }
        });
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginId  = edittext_phone.getText().toString();
                verifycode  = edittext_verifycode.getText().toString();
                psd  = psd_et.getText().toString();
                // One else-if chain, so only the first missing field is reported, in the order
                // phone, code, password.
                if (StringUtils.isEmpty(loginId)){
                    accountAty.toast("请输入手机号！");
                }else if (StringUtils.isEmpty(verifycode)){
                    accountAty.toast("请填入验证码！");
                } else if (StringUtils.isEmpty(psd)){
                    accountAty.toast("请输入密码！");
                }else{
                    UserService.updatePhone(loginId,verifycode,psd);
                }
            }
        });
        return view;
    }

    /**
     * The layout is disabled and grayed here on the calling thread before the background countdown
     * starts.
     */
    public  void  notifyVerifyCode(){
        verifycode_layout.setEnabled(false);
        verifycode_layout.setBackgroundResource(R.drawable.gray_shape);
        new FinishRefreshV().execute();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /** 倒计时类*/
    private class FinishRefreshV extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Trace: seconds starts at 60, and each pass sleeps one second, then decrements and
            // publishes. The values shown are 59 down to 1, and the loop stops when seconds
            // reaches 1, so the countdown lasts about 59 seconds.
            int seconds = 60;
            try {
                while(seconds>1&&!isFinish){
                    Thread.sleep(1000);
                    seconds--;
                    publishProgress(seconds+"");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * setBackground needs API level 16, which is why lint's NewApi warning is suppressed on
         * this method.
         */
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the loop ends, whether by timeout or by isFinish. It
            // undoes the grayed look and puts the default label text and colour back.
            verifycode_layout.setEnabled(true);
            verifycode_layout.setBackground(accountAty.getResources().getDrawable(R.drawable.shape));
            veryfycode_tv1.setText(accountAty.getResources().getString(R.string.button_verifycode));
            veryfycode_tv1.setTextColor(accountAty.getResources().getColor(R.color.layout_color));
            veryfycode_tv2.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Each published value becomes a label such as "42s", and the second text view is
            // shown only while the countdown runs.
            veryfycode_tv1.setText(values[0]+"s");
            veryfycode_tv1.setTextColor(accountAty.getResources().getColor(R.color.bottom_text_selected_color));
            veryfycode_tv2.setVisibility(View.VISIBLE);
        }
    }
}
