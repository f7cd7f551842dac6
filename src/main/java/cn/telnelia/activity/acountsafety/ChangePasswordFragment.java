/*
 * Lets a signed-in user change their password. The host activity is captured on attach, and the
 * button handler reads the three fields, checks them in a fixed order and shows a toast through
 * the host for the first failed check. Only input that passes every check is sent to
 * UserService.updatePsd.
 */
package cn.telnelia.activity.acountsafety;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.telnelia.R;
import cn.telnelia.activity.AccountSafetyAty;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.nrbservices.UserService;

import org.kjframe.utils.StringUtils;

//修改密码
public class ChangePasswordFragment  extends Fragment {
    private Button button_ok;
    private EditText old_psd_et;
    private EditText new_psd_et;
    private EditText new_psd_again_et;
    private String oldPsd,newPsd,newPsdAgain;
    private AccountSafetyAty accountAty;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AccountSafetyAty; attaching to any other activity makes this cast
        // throw ClassCastException.
        this.accountAty = (AccountSafetyAty)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        View view = inflater.inflate(R.layout.aty_change_psd, container, false);
        button_ok = (Button)view.findViewById(R.id.button_ok);
        old_psd_et = (EditText)view.findViewById(R.id.old_psd_et);
        new_psd_et = (EditText)view.findViewById(R.id.new_psd_et);
        new_psd_again_et = (EditText)view.findViewById(R.id.new_psd_again_et);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPsd = old_psd_et.getText().toString();
                newPsd = new_psd_et.getText().toString();
                newPsdAgain = new_psd_again_et.getText().toString();
                // The checks form one else-if chain, so only the first failure is reported: with
                // all fields empty, only the old-password toast appears.
                if (StringUtils.isEmpty(oldPsd)){
                    accountAty.toast("请输入旧密码！");
                }else if (StringUtils.isEmpty(newPsd)){
                    accountAty.toast("请输入新密码！");
                }else if (StringUtils.isEmpty(newPsdAgain)){
                    accountAty.toast("请输入确认密码！");
                }else if(newPsd.length()<6||newPsd.length()>16){
                    accountAty.toast("密码长度为6-16位！");
                }else if(!newPsd.equals(newPsdAgain)) {
                    accountAty.toast("两次密码不一致！！");
                }
                else{
                    // The account is identified by the registered phone in the global user info.
                    // Whatever the call returns is not handled here.
                    UserService.updatePsd(GlobalVarible.UserInfo.regphone,oldPsd,newPsd);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
