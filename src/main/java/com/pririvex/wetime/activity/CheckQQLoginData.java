/*
 * Background task that asks the member service whether a third-party account identifier is bound
 * to a user, then reports the outcome to a Handler on the main thread. doInBackground builds a
 * one-field JSON body and posts it. onPostExecute parses the reply: it sends message 22 with a
 * UserInfo when a bound user comes back, 21 with the nickname for certain 501 codes, or 50 when
 * the request gave no result. Callers must supply the params array in the fixed positions read
 * below.
 */
package com.pririvex.wetime.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pririvex.wetime.model.UserInfo;
import com.pririvex.wetime.utils.JsonWriter;
import com.pririvex.wetime.utils.OtherHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckQQLoginData extends AsyncTask<Object, Void, Void> {
    
    private String RequestContent = "";
    String backResult = "";
    public Context context;
    public Handler myHandler;
    public String qqNickName,type;
    
    /**
     * Expects params[0] to be the account id string, params[2] the Handler, params[3] the nickname
     * and params[4] the platform type. These reads happen outside the try block, so a missing
     * index or wrong type is not caught here.
     */
    @Override
    protected Void doInBackground(Object... params) {
        String theID = (String) params[0];
        myHandler = (Handler) params[2];
        qqNickName = (String) params[3];
        type = (String) params[4];
        try {
            
            JsonWriter jsonWriter = new JsonWriter();
            jsonWriter.writeStartObject();
            
            // The JSON key depends on type: "sinaWeibo" and "qqWeibo" select their weibo name
            // keys, and any other value falls back to qq_id. A null type throws and is handled by
            // the catch.
            if(type.equals("sinaWeibo")){//新浪
            	 jsonWriter.write("SinaWeiboName", theID);
            }else if(type.equals("qqWeibo")){// 腾讯
            	 jsonWriter.write("TencentWeiboName", theID);
            }else{ // QQ
            	 jsonWriter.write("qq_id", theID);
            }
            
            jsonWriter.writeEndObject();
            RequestContent = jsonWriter.toString();
            String isBindURL = "https://member.sample-host.example/api/users/isbind";
            backResult = OtherHelper.beginPostRequest(isBindURL, RequestContent, "", true, true); // 这里使用post请求
        } catch (Exception e) {
            // On any exception, message 50 is sent here. backResult keeps its empty initial value,
            // which then fails JSON parsing in onPostExecute and is only logged.
            myHandler.sendEmptyMessage(50);
            e.printStackTrace();
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
        // Only a null result from the request helper sends 50 from this method.
        if (backResult != null) {
            try {
                JSONObject json = new JSONObject(backResult);
                Log.e("CheckWeiboBind", "backResult-->:" + json.opt("status"));
                int status = json.getInt("status");
                if(status == 200){
                    String data = json.getString("data");
                    
                    // data is read as a string and parsed again, so it must hold a JSON object.
                    JSONObject dataJson = new JSONObject(data);
                    int codes = dataJson.getInt("codes");
                    if(dataJson.has("user")){
                        String user = dataJson.getString("user");
                        JSONObject userJson = new JSONObject(user);
                        String phone = userJson.getString("phone");
                        String nick = userJson.getString("nick");
                        Message msg = myHandler.obtainMessage();
                        // 12+10 gives 22, the code for a bound user. The phone and nick fields
                        // must both be present, or getString throws and nothing is sent.
                        msg.what = 12+10;
                        UserInfo userInfo = new UserInfo();
                        userInfo.phoneNumber = phone;
                        userInfo.nickName = nick;
                        userInfo.portrait = "";
                        msg.obj = userInfo;
                        myHandler.sendMessage(msg);
                    }
                    
                    if(dataJson.has("card")){
                        String card = dataJson.getString("card");
                        JSONObject cardJson = new JSONObject(card);
                        String card_no = cardJson.getString("card_no");
                        String card_pwd = cardJson.getString("card_pwd");
                    }
                    dataJson.has("card_type");
                }else if(status == 501 ){
                    String messageOut = json.getString("message");
                    JSONObject messageObject = new JSONObject(messageOut);
                    int codes = messageObject.getInt("codes");
                    String message = messageObject.getString("message");
                    
                    // Codes 5078, 5020 and 5021 all send message 21 carrying the nickname; 5044
                    // and any other code send nothing.
                    if(codes == 5044){
                    }else if(codes ==5078){
                        Message msg = myHandler.obtainMessage();
                        msg.what = 11+10;
                        msg.obj = qqNickName;
                        myHandler.sendMessage(msg);
                    }else if(codes ==5020){
                        Message msg = myHandler.obtainMessage();
                        msg.what = 11+10;
                        msg.obj = qqNickName;
                        myHandler.sendMessage(msg);
                    }else if (codes == 5021) {
                        Message msg = myHandler.obtainMessage();
                        msg.what = 11+10;
                        msg.obj = qqNickName;
                        myHandler.sendMessage(msg);
                    }
                }
            
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            myHandler.sendEmptyMessage(50);
        }
        super.onPostExecute(result);
    }
    
}
