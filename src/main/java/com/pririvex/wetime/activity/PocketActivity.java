/*
 * Shows a user's rewards as three swipeable list pages. onCreate reads the saved phone number,
 * then initData posts it to the rewards service. The asynchronous callback parses the JSON arrays
 * "left", "mid" and "right" into noReward, alreadyReward and overdueReward, then sends message 1
 * to myHandler. Only then does the handler build one ListViewPage per list and hand their views to
 * setActivityParameters, so the lists must be filled before that message. The failure callback
 * also sends message 1, so the pager still appears, with whatever the lists hold. The back key
 * closes the screen with a slide animation.
 */
package com.pririvex.wetime.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pririvex.wetime.R;
import com.pririvex.wetime.model.Reward;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PocketActivity extends PagerBaseActivity {
    /**
     * Private preferences file "logmessage", read once in onCreate to get the phone number sent
     * with the request.
     */
    private SharedPreferences logMessage;
    /**
     * Falls back to "" when no "phonenum1" entry is saved, and is then still posted as the "phone"
     * part.
     */
    private String phoneNum;
    ListViewPage listView1;
    ListViewPage listView2;
    ListViewPage listView3;

    /**
     * The three lists are filled only by the request callback, and are handed to the pages by
     * reference when message 1 is handled.
     */
    ArrayList<Reward> noReward = new ArrayList<Reward>();
    ArrayList<Reward> alreadyReward = new ArrayList<Reward>();
    ArrayList<Reward> overdueReward = new ArrayList<Reward>();
    /**
     * A Handler built with no Looper argument is bound to the thread that constructs the activity,
     * so handleMessage runs there and can create views after the network callback.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 1 is sent once per callback, after success parsing or after failure,
                    // so the pages are built from lists that are already complete.
                    case 1:
                        // The tags "0", "1" and "2" are passed as they stand, one per list, in the
                        // same order as the JSON arrays are read.
                        listView1 = new ListViewPage(PocketActivity.this,
                                "0", noReward);
                        listView2 = new ListViewPage(PocketActivity.this,
                                "1", alreadyReward);
                        listView3 = new ListViewPage(PocketActivity.this,
                                "2", overdueReward);
                        // toGetView and views get their entries in the same order, so index i of
                        // each refers to the same page; reordering one without the other would
                        // pair wrong views.
                        toGetView.add(listView1);
                        toGetView.add(listView2);
                        toGetView.add(listView3);
                        View page1 = listView1.getView();
                        View page2 = listView2.getView();
                        View page3 = listView3.getView();
                        views.add(page1);
                        views.add(page2);
                        views.add(page3);
                        // Passes both collections with 0 as the third argument; this runs on every
                        // message 1, so a second message would add three more pages.
                        setActivityParameters(views, toGetView, 0);
                        break;
                }
            }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, because the request body needs phoneNum.
        logMessage = getSharedPreferences("logmessage", MODE_PRIVATE);
        phoneNum = logMessage.getString("phonenum1", "");
        initData();
    }

    /**
     * Sends the request and returns at once; all parsing happens later in the callbacks, and the
     * catch below only covers building and starting the request.
     */
    private void initData() {


        try {
            // Both form fields are UTF-8 text parts: "page" with the fixed value "allrewards" and
            // "phone" with the stored number.
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("page", new StringBody("allrewards", Charset.forName("UTF-8")));
            reqEntity.addPart("phone", new StringBody(phoneNum,Charset.forName("UTF-8")));
            AsyncHttpClient client = new AsyncHttpClient();
            String urlStr = "http://open.api.example/apis/wetime/rewards";
                client.post(PocketActivity.this, urlStr, reqEntity,
                        null, new AsyncHttpResponseHandler(){
                            @Override
                            public void onSuccess(String response) { // 获取请求信息
                                if (!TextUtils.isEmpty(response)) {
                                    // Strips a leading Unicode byte-order mark, which JSONObject
                                    // would otherwise reject as an unexpected first character.
                                    if (response != null
                                            && response.startsWith("\ufeff")) {
                                        response = response
                                                .substring(1);
                                    }
                                    // Any JSONException, such as a missing array or a missing
                                    // field, ends parsing early; rewards already added stay in
                                    // their lists, and the message below is still sent. For
                                    // example, if "mid" is absent, the "left" rewards are kept
                                    // while the other two lists stay empty.
                                    try {
                                        JSONObject jsonObject = new JSONObject(
                                                response);
                                        if (jsonObject != null) {
                                            // Each of the three arrays is parsed with the same
                                            // field mapping; only the target list differs.
                                            JSONArray tempArray = jsonObject
                                                    .getJSONArray("left");
                                            if (tempArray.length() > 0) {
                                                for (int i = 0; i < tempArray
                                                        .length(); i++) {
                                                    JSONObject rewardtemp = tempArray
                                                            .getJSONObject(i);

                                                    // Every string field is required; getString throws
                                                    // JSONException if a key is missing.
                                                    Reward rd = new Reward();
                                                    rd.eventname = rewardtemp.getString("eventname");
                                                    rd.pic = rewardtemp.getString("pic");
                                                    rd.detail = rewardtemp.getString("detail");
                                                    rd.instruction = rewardtemp.getString("instruction");
                                                    rd.starttime = rewardtemp.getString("starttime");
                                                    rd.endtime = rewardtemp.getString("endtime");
                                                    rd.eventshopname = rewardtemp.getString("eventshopname");
                                                    rd.eventshopaddress = rewardtemp.getString("eventshopaddress");
                                                    // A JSON null comes back from getString as the text
                                                    // "null", so that text and "" leave eventlatitude
                                                    // unassigned; anything else is parsed as a double,
                                                    // so "31.2" becomes 31.2.
                                                    String lat = rewardtemp.getString("eventlatitude");
                                                    if(!"null".equals(lat)&&lat != null && !"".equals(lat)){
                                                        rd.eventlatitude = Double.parseDouble(lat);
                                                    }
                                                    // Longitude follows the same rule as latitude.
                                                    String lon = rewardtemp.getString("eventlongitude");
                                                    if(!"null".equals(lon)&&lon != null && !"".equals(lon)){
                                                        rd.eventlongitude = Double.parseDouble(lon);
                                                    }
                                                    rd.redeemcode = rewardtemp.getString("redeemcode");
                                                    rd.eventshopphone = rewardtemp.getString("eventshopphone");
                                                    // Rewards keep the order they have in the array.
                                                    noReward.add(rd);
                                                }

                                            }
                                            // getJSONArray throws if "mid" is missing, which stops
                                            // parsing of both "mid" and "right".
                                            tempArray = jsonObject
                                                    .getJSONArray("mid");
                                            if (tempArray.length() > 0) {
                                                for (int i = 0; i < tempArray
                                                        .length(); i++) {
                                                    JSONObject rewardtemp = tempArray
                                                            .getJSONObject(i);

                                                    Reward rd = new Reward();
                                                    rd.eventname = rewardtemp.getString("eventname");
                                                    rd.pic = rewardtemp.getString("pic");
                                                    rd.detail = rewardtemp.getString("detail");
                                                    rd.instruction = rewardtemp.getString("instruction");
                                                    rd.starttime = rewardtemp.getString("starttime");
                                                    rd.endtime = rewardtemp.getString("endtime");
                                                    rd.eventshopname = rewardtemp.getString("eventshopname");
                                                    rd.eventshopaddress = rewardtemp.getString("eventshopaddress");
                                                    // Same fields as the "left" entries; here the
                                                    // coordinates are read after the shop fields, which
                                                    // does not change the result.
                                                    rd.redeemcode = rewardtemp.getString("redeemcode");
                                                    rd.eventshopphone = rewardtemp.getString("eventshopphone");
                                                    String lat = rewardtemp.getString("eventlatitude");
                                                    if(!"null".equals(lat)&&lat != null && !"".equals(lat)){
                                                        rd.eventlatitude = Double.parseDouble(lat);
                                                    }
                                                    String lon = rewardtemp.getString("eventlongitude");
                                                    if(!"null".equals(lon)&&lon != null && !"".equals(lon)){
                                                        rd.eventlongitude = Double.parseDouble(lon);
                                                    }
                                                    // Entries from "mid" go to alreadyReward.
                                                    alreadyReward.add(rd);
                                                }

                                            }
                                            // Read last, so a failure in an earlier array leaves
                                            // this list empty.
                                            tempArray = jsonObject
                                                    .getJSONArray("right");
                                            if (tempArray.length() > 0) {
                                                for (int i = 0; i < tempArray
                                                        .length(); i++) {
                                                    JSONObject rewardtemp = tempArray
                                                            .getJSONObject(i);

                                                    Reward rd = new Reward();
                                                    rd.eventname = rewardtemp.getString("eventname");
                                                    rd.pic = rewardtemp.getString("pic");
                                                    rd.detail = rewardtemp.getString("detail");
                                                    rd.instruction = rewardtemp.getString("instruction");
                                                    rd.starttime = rewardtemp.getString("starttime");
                                                    rd.endtime = rewardtemp.getString("endtime");
                                                    rd.eventshopname = rewardtemp.getString("eventshopname");
                                                    rd.eventshopaddress = rewardtemp.getString("eventshopaddress");
                                                    rd.redeemcode = rewardtemp.getString("redeemcode");
                                                    rd.eventshopphone = rewardtemp.getString("eventshopphone");
                                                    String lat = rewardtemp.getString("eventlatitude");
                                                    if(!"null".equals(lat)&&lat != null && !"".equals(lat)){
                                                        rd.eventlatitude = Double.parseDouble(lat);
                                                    }
                                                    String lon = rewardtemp.getString("eventlongitude");
                                                    if(!"null".equals(lon)&&lon != null && !"".equals(lon)){
                                                        rd.eventlongitude = Double.parseDouble(lon);
                                                    }
                                                    // Entries from "right" go to overdueReward.
                                                    overdueReward.add(rd);
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // A new Message with what set to 1 is the only trigger that
                                    // builds the pages.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    myHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                super.onFailure(error);
                                error.printStackTrace();
                                Message msg = new Message();
                                msg.what = 1;
                                myHandler.sendMessage(msg);
                                Toast_widget.newToast("哎呀，网络出问题咯~", PocketActivity.this);
                            }
                        });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            // Called right after finish so that the closing uses the slide and slide_down_out
            // animations instead of the default transition.
            overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
        }
        return true;
    }
}
