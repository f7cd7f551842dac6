/*
 * Runs a feedback screen with a text field, a live weighted-length counter capped at 200, a submit
 * button, and a one-time area lookup from the current GPS fix. areaid is filled when the handler
 * callback receives what 104, from the first entry of GlobalVarible.currentProvinceList. A
 * suggestion is sent only once areaid is set. Until then, submit shows a failure toast and retries
 * the lookup. When HTTP_KEY_ADD_SUGGESTION comes back, the screen shows a success toast and closes
 * itself.
 */
package cn.telnelia.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.GPSService;
import cn.telnelia.nrbservices.UserService;

import com.amap.api.location.AMapLocation;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.StringUtils;

/***
 * 意见反馈
 *
 */
public class SuggestionsAty extends NRBBaseAty {
    @BindView(id = R.id.et_suggestion)
    public EditText et_suggestion;

    @BindView(id = R.id.title_name)
    public TextView title_name;

    @BindView(id = R.id.title_left, click = true)
    public LinearLayout title_left;

    @BindView(id = R.id.counter_tv)
    public TextView counter_tv;

    @BindView(id = R.id.button_suggestion, click = true)
    public Button button_suggestion;

    /**
     * Stays empty until the what-104 callback copies an id in, and submission is refused while it
     * is empty.
     */
    public String areaid = "";

    /**
     * Makes onResume start the area lookup only on the first resume; after that, only the submit
     * button retries it.
     */
    public boolean isFirstRun = true;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
        setRootViewResId(R.layout.aty_suggestion);
        setmBottomNavigation(BottomNavigation.ALL);
        setTitileResId(R.layout.view_title_base);
        setIsSwip(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        title_name.setText("意见反馈");
        title_name.getPaint().setFakeBoldText(true);
        title_left.setVisibility(View.VISIBLE);
        TextWatcher mTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text is counted; clearing the field sets the counter back to 0.
                if (s.length() > 0) {

                    // editEnd is fixed before the loop, so a deletion always removes the last
                    // character of the text, wherever the limit is crossed.
                    int editEnd = s.length() - 1;
                    // chars from ' ' to 'z' count as one, all others as two
                    int weightedLength = 0;
                    // Worked example: "ab中" gives 1+1+2 = 4 and shows "4/200". 100 Chinese
                    // characters give exactly 200 and are still accepted, but a 101st pushes the
                    // sum to 202, so that last character is removed.
                    for (int i = 0; i < s.length(); i++) {
                        char ch = s.charAt(i);
                        if (ch >= 0x0020 && ch <= 0x007a) {
                            weightedLength++;
                        } else {
                            weightedLength += 2;
                        }
                        if (weightedLength > 200) {
                            // Changing the Editable inside afterTextChanged makes Android call the
                            // watcher again, so the shortened text is counted afresh.
                            s.delete(editEnd, editEnd + 1);
                        } else {
                            // The counter is rewritten after every character that keeps the sum
                            // within 200, so it ends up showing the last sum at or under the
                            // limit.
                            counter_tv.setText(weightedLength + "/200");
                        }
                    }

                } else {
                    counter_tv.setText("0/200");
                }
            }
        };
        et_suggestion.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstRun) {
            isFirstRun = false;
            // With no location available yet, nothing is requested here, and the submit button has
            // to start the lookup.
            AMapLocation aMapLocation = GPSService.getInstance().getCurrentLoctionMsg();
            if (aMapLocation != null) {
                double longitude = aMapLocation.getLongitude();
                double latitude = aMapLocation.getLatitude();
                // A fix with both coordinates below 10 is not used for a query; instead, message
                // 100 is posted to mHandler with a 200 ms delay.
                if (longitude < 10 && latitude < 10) {
                    mHandler.sendEmptyMessageDelayed(100, 200);
                } else {
                    // Asks the server for the area of this position; areaid changes only when the
                    // callback later handles what 104.
                    UserService.getAreaByLocation(longitude, latitude);
                }
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.button_suggestion:
                String suggestionStr = et_suggestion.getText().toString();
                if (StringUtils.isEmpty(suggestionStr)) {
                    toast("请输入反馈意见！");
                    return;
                }
                // Without an area the text is not sent: a failure toast shows, the same lookup as
                // in onResume is retried, and the user must tap submit again after areaid arrives.
                if (StringUtils.isEmpty(areaid)) {
                    toast("提交失败，请稍后重试！");
                    AMapLocation aMapLocation = GPSService.getInstance().getCurrentLoctionMsg();
                    if (aMapLocation != null) {
                        double longitude = aMapLocation.getLongitude();
                        double latitude = aMapLocation.getLatitude();
                        if (longitude < 10 && latitude < 10) {
                            mHandler.sendEmptyMessageDelayed(100, 200);
                        } else {
                            UserService.getAreaByLocation(longitude, latitude);
                        }
                    }
                    return;
                }
                // The text is sent as typed, together with the area id; the screen stays open
                // until the HTTP_KEY_ADD_SUGGESTION message arrives.
                UserService.addSuggestion(areaid, suggestionStr);
                break;
        }

    }

    @Override
    public void initData() {
        super.initData();
        mCallBack = new HanderCallBack() {

            @Override
            public void onReciveMessage(int what) {
                switch (what) {
                    case 104:// 根据地址信息获得areaid
                        // Only the first province in the global list is used; a null or empty list
                        // leaves areaid unchanged.
                        if (GlobalVarible.currentProvinceList != null && GlobalVarible.currentProvinceList.size() > 0) {
                            areaid = GlobalVarible.currentProvinceList.get(0).id;
                        }
                        break;
                    case StaticVarible.HTTP_KEY_ADD_SUGGESTION:
                        toast("反馈意见成功");
                        finish();
                        break;
                }
            }
        };
    }

}
