/*
 * Comment screen for one target: it loads the whole comment list for target_id, shows it in a
 * ListView with images fetched through an ImageFetcher, and posts new comments as multipart form
 * data. onCreate inflates the views and prepares the image cache. It then reads the target ids
 * from the intent, the subscriber id from telephony, and the phone number and nickname from the
 * "logmessage" preferences. Only after that does it call initialData, since loading hands the
 * fetcher to the adapter. After each answered post the list is reloaded through initialData, and
 * isInSendComment keeps a second post from starting while one is pending.
 */
package com.pririvex.wetime.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pririvex.wetime.R;
import com.pririvex.wetime.adapter.CommentsListAdapter;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.bitmapfun.ImageCache;
import com.pririvex.wetime.bitmapfun.ImageFetcher;
import com.pririvex.wetime.model.Comments;

import java.nio.charset.Charset;
import java.util.LinkedList;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**************************
 * 评论页面
 *
 */
public class CommentsActivity extends FragmentActivity implements View.OnClickListener{
	private static final String TAG = "CommentsActivity";
	private EditText commentsEt;
	private ListView commentsLv;
	private TextView nullTv,titleTv;
	private CommentsListAdapter adapter; 
	private LinkedList<Comments> commentsList = new LinkedList<Comments>();
	private ImageFetcher imageFetcher;
	private String target_type;
	private String target_id;
	private String commentCount;
	private String account_id ;
	private SharedPreferences userInfos;
	/**
	 * Set just before a post starts and cleared in every success, failure and exception branch;
	 * while it is true, further send taps are ignored.
	 */
	private boolean isInSendComment = false;//是否处于提交评论的状态
	private String userid;
	private String nickName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		initialView();
		//初始化imageFetcher
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher=new ImageFetcher(this, 0);
		imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		imageFetcher.isfits=false;

		target_type=getIntent().getStringExtra("target_type");
		target_id=getIntent().getStringExtra("target_id");
		//获取IMSI
		TelephonyManager mTelephonyMgr; 
		mTelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
		// getSubscriberId can return null, for example without a SIM; startSubmitIntent
		// substitutes a fixed default in that case.
		account_id = mTelephonyMgr.getSubscriberId();

		//获取手机号码和昵称
		userInfos=getSharedPreferences("logmessage",MODE_PRIVATE);
		// userid is null when no phone number was stored; nickName defaults to an empty string.
		userid=userInfos.getString("phonenum1", null);
		nickName=userInfos.getString("nickname", "");
		initialData();

	}
	public void initialView(){

		Button backBtn = (Button)findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.icon_header_close);
		backBtn.setOnClickListener(this);

		titleTv = (TextView)findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.comment));

		nullTv = (TextView)findViewById(R.id.tv_comments_null);

		Button sendBtn = (Button)findViewById(R.id.btn_comments_send);
		sendBtn.setOnClickListener(this);
		commentsEt = (EditText)findViewById(R.id.et_comments_send);

		commentsLv = (ListView)findViewById(R.id.lv_comments_list);
		adapter = new CommentsListAdapter(this);
		
		WeMentApplication app = (WeMentApplication)getApplication();
	    Typeface tf = app.typefaceAll;
	    titleTv.setTypeface(tf);
	    nullTv.setTypeface(tf);
	    commentsEt.setTypeface(tf);
	}
	//加载数据
	public void initialData(){
		AsyncHttpClient client = new AsyncHttpClient(); 
		// The target_type read from the intent is overwritten here, so both this query and later
		// posts always use "7".
		target_type="7";
		// Requests entries starting at 0 with a count of 9999, so the whole list arrives in one
		// response.
		client.get("http://open.sample-host.example/apis/comment"+"?target_type="+target_type+"&target_id="+target_id+"&start=0&count=9999", new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				if(!TextUtils.isEmpty(response)){
					Log.v(TAG, "response 评论列表-->:" + response);
					JSONObject jsonObject =null;
					JSONArray jsonArray=null;
					try {
						jsonObject = new JSONObject(response);
						commentCount=jsonObject.getString("commentCount");
						// commentCount is compared as a string, and "0" shows the empty hint. Any
						// count is appended to the title in parentheses, for example "(12)".
						if(commentCount.equals("0")){
							nullTv.setVisibility(View.VISIBLE);
							nullTv.setText("还没有评论哦，抢个沙发先~");
						}
						titleTv.setText(getResources().getString(R.string.comment)+"("+commentCount+")");
						if (jsonObject.has("comment")) {
							jsonArray = jsonObject.getJSONArray("comment");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}  
					// jsonArray stays null when parsing fails or the comment key is absent, and
					// both cases lead to the empty view.
					if (jsonArray!=null&&jsonArray.length() >0){
						Gson gson=new Gson();
						// Gson replaces commentsList with a new list on each load, and the adapter
						// is set again so the reloaded data appears.
						commentsList=(LinkedList<Comments>) gson.fromJson(jsonArray.toString(), new TypeToken<LinkedList<Comments>>(){}.getType());
						Log.v(TAG, "dealsList.size()"+commentsList.size());
						for(int i=0;i<commentsList.size();i++){
						}
						nullTv.setVisibility(View.GONE);
						adapter.setData(commentsList);
						adapter.setImageFetcher(imageFetcher);
						commentsLv.setAdapter(adapter); 
					}else{
						nullTv.setVisibility(View.VISIBLE);
					}
				}else{
					nullTv.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_comments_send:
			// A post needs non-blank text, an available network and no post already in progress.
			// Only the first two give feedback when missing.
			if(isEditTextFilled()) {
				if(getNetWorkStatus()) {
					if (!isInSendComment) {
						isInSendComment = true;
						startSubmitIntent();
					}		
				} else {
					Toast_widget.newToast("网络异常，请稍后再试", this);
				}
			}
			break;
		case R.id.btn_header_left:
			finish();
			overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
			break;
		}

	}
	//开始提交
	private int startSubmitIntent(){ 
		// Returns 1 once the request has been handed to the client, and 0 if building it threw.
		// The outcome of the post itself only arrives later in the response handler.
		int flag = 0;
		try{
			RequestParams params = new RequestParams();
				
                //正文内容编码
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                reqEntity.addPart("content", new StringBody(commentsEt.getText().toString(),Charset.forName("UTF-8")));
                reqEntity.addPart("target_type", new StringBody(target_type,Charset.forName("UTF-8")));
                reqEntity.addPart("target_id", new StringBody(target_id,Charset.forName("UTF-8")));
                reqEntity.addPart("nickname", new StringBody(nickName,Charset.forName("UTF-8")));
                reqEntity.addPart("user_id", new StringBody(userid,Charset.forName("UTF-8")));
                // Falls back to a fixed account id when the device gave no subscriber id.
                if(account_id==null){
                	account_id="1234567890";
                }
                reqEntity.addPart("account_id", new StringBody(account_id,Charset.forName("UTF-8")));
                AsyncHttpClient client = new AsyncHttpClient();
                
                //提交数据
                client.post(this, "http://open.sample-host.example/apis/comment", reqEntity, null,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								Log.v(TAG,"response-->:"+response);
								if(!TextUtils.isEmpty(response)) {
									JSONObject jsonObject =null;
									try {
										jsonObject = new JSONObject(response);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// A reply object with an id field counts as success and bumps
									// the application-wide AddCommentNum counter. A reply without
									// one is reported as a failure, yet in both cases the text is
									// cleared and the list reloaded.
									if(jsonObject != null && jsonObject.has("id")){
										WeMentApplication.AddCommentNum++;
										Toast_widget.newToast("评论成功", CommentsActivity.this);
										isInSendComment = false;
										commentsEt.setText("");
										initialData();
									}else{
										Toast_widget.newToast("评论失败", CommentsActivity.this);
										isInSendComment = false;
										commentsEt.setText("");
										initialData();
									}
								} else {
									// An empty response reports failure but leaves the typed text
									// in place and does not reload.
									Toast_widget.newToast("评论失败", CommentsActivity.this);
									isInSendComment = false;
								}
							}

							@SuppressWarnings("deprecation")
							@Override
							public void onFailure(Throwable error) {
								Toast_widget.newToast("评论失败", CommentsActivity.this);
								isInSendComment = false;
							}
				});
			flag = 1;
		}catch(Exception e){
			// Any exception while building or sending the request reports failure and clears the
			// in-progress flag, so sending can be tried again.
			flag = 0;
			e.printStackTrace();
			Toast_widget.newToast("评论失败", this);
			isInSendComment = false;
		}
		return flag;
	}
	//判断是否为空
	private boolean isEditTextFilled(){
		boolean flag = false;	
		// The text is trimmed first, so input of only spaces counts as empty.
		if(commentsEt.getText().toString().trim().equals("")){
			Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
		}else {
			flag = true;
		}
		return flag;
	}
	private boolean getNetWorkStatus(){
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		cwjManager.getActiveNetworkInfo();
		// No active network gives false; otherwise the result is that network's isAvailable value.
		if(cwjManager.getActiveNetworkInfo() != null){
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		return netSataus;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key events are consumed here. Only the first back
		// press, without repeat, closes the screen with the slide-down animation.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
		}
		return true;
	}
}
