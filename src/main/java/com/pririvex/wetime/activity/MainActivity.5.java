package com.pririvex.wetime.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pririvex.wetime.R;
import com.pririvex.wetime.adapter.SearchSuggestListAdapter;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.model.SearchBean;
import com.pririvex.wetime.utils.OtherHelper;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener{
	private ViewPager viewPager;
	private static int width;
	private List<View> dots;
	private LinkedList<SearchBean> searchLabelDataList = new LinkedList<SearchBean>();
	private List<TextView> textViews;// 装载TextView的List

	private Context context;
	private ScheduledExecutorService scheduledExecutorService;
	private FrameLayout mainNoteFl;
	public ListView searchSuggestLv;
	public SearchSuggestListAdapter searchAdapter;
	public TextView noSearchResult;

	private MyAdapter mydapter;

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;
		@Override
		public void onPageSelected(int position) {
			// Keeps the auto-scroll index in step with manual swipes, so the next tick continues
			// from the page the user chose.
			currentItem = position;
			// oldPosition starts at 0 to match the first page. The old dot is reset before the new
			// one is lit.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				// Runs on the executor thread, so it only advances the index and posts to handler.
				// The modulo wraps the last page back to 0: with 3 notices, 2 becomes 0.
				currentItem = (currentItem + 1) % WeMentApplication.ntList.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}


	/**
	 * 搜索商铺列表数据
	 * @param keyWork
	 */
	private void searchShapList(String keyWork) {
		if(!OtherHelper.getNetWorkStatus(context)){
			Toast_widget.newToast("网络异常，请稍后再试",MainActivity.this);
			return;
		}
		// The list is cleared before the empty-keyword check, so an empty keyword leaves no stale
		// suggestions. The network check comes first, so going offline toasts even for an empty
		// keyword.
		searchLabelDataList.clear();
		if("".equals(keyWork)) return;//不让网络请求

		searchSuggestLv.setVisibility(View.VISIBLE);
		noSearchResult.setVisibility(View.GONE);
		//获取服务器提示信息
		searchLabelDataList.clear();

		try {
			// The keyword is sent as a UTF-8 part, so Chinese input reaches the server intact.
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("page", new StringBody("search",Charset.forName("UTF-8")));
			reqEntity.addPart("type", new StringBody("shopname",Charset.forName("UTF-8")));
			reqEntity.addPart("shopname", new StringBody(keyWork,Charset.forName("UTF-8")));

			AsyncHttpClient client = new AsyncHttpClient();
			String urlStr = "http://api.example/apis/wetime/shops";
			client.post(MainActivity.this, urlStr , reqEntity, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if(!TextUtils.isEmpty(response)){
						JSONObject jsonObject  = null;

						try {
							jsonObject = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// An unparsable response is dropped and the views keep their current
						// state. The same happens when the "shop" key is absent.
						if(jsonObject == null)return;

						if(jsonObject.has("shop")){
							try {
								// Each response replaces the list rather than appending to it.
								searchLabelDataList.clear();
								JSONArray array = jsonObject.getJSONArray("shop");
								for(int i=0;i<array.length();i++){
									SearchBean sb = new SearchBean();
									// getString throws on a missing field. That skips the adapter
									// update, so a partly read list is never shown.
									sb.id = array.getJSONObject(i).getString("shopid");
									sb.name = array.getJSONObject(i).getString("shopname");
									searchLabelDataList.add(sb);
								}
								// An empty "shop" array shows the no-result view instead of the
								// list.
								if(searchLabelDataList.size() > 0){
									searchSuggestLv.setVisibility(View.VISIBLE);
									noSearchResult.setVisibility(View.GONE);
									searchAdapter.setData(searchLabelDataList);
									searchAdapter.notifyDataSetChanged();
								}else{		
									searchSuggestLv.setVisibility(View.GONE);
									noSearchResult.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					error.printStackTrace();
					Toast_widget.newToast("哎呀，网络出问题咯~",MainActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * Builds one single-line, end-ellipsized TextView per notice, then adds dots and auto-scroll
	 * only when there is more than one.
	 */
	private void addNotice(){			
		for(int i=0;i<WeMentApplication.ntList.size();i++){
			TextView textView = new TextView(this);
			textView.setText(WeMentApplication.ntList.get(i).title);
			textView.setWidth(MainActivity.width);
			textView.setPadding(50, 0, 50, 0);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setTextColor(Color.rgb(255, 255, 255));
			textViews.add(textView);
		}
		// The adapter is set before the size checks, so even an empty notice list leaves the pager
		// with an adapter.
		viewPager.setAdapter(mydapter);
		dots = new ArrayList<View>();

		if (WeMentApplication.ntList.size() == 0) {
			return ;
		}

		// 只有一个轮播时
		else if (WeMentApplication.ntList.size() == 1){
			// A single notice is shown without dots or auto-scroll.
			mainNoteFl.setVisibility(View.VISIBLE);
			return;
		}

		// 两个以上轮播
		else if (WeMentApplication.ntList.size() > 1){
			mainNoteFl.setVisibility(View.VISIBLE);
			viewPager.setOnPageChangeListener(new MyPageChangeListener());

			// Only three dot views exist, so dots gets an entry for each of the first three pages
			// at most, in page order.
			for (int j = 0; j< WeMentApplication.ntList.size(); j++) {
				if (j == 0) {
					findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
					dots.add(findViewById(R.id.v_dot0));
				} else if (j == 1) {
					findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
					dots.add(findViewById(R.id.v_dot1));
				} else if (j == 2) {
					findViewById(R.id.v_dot2).setVisibility(View.VISIBLE);
					dots.add(findViewById(R.id.v_dot2));
				}
			}


			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			// The first advance comes after 1 second, then every 5 seconds. The timer only starts
			// with two or more notices, so the modulo in ScrollTask never sees a size of 0 from
			// here.
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
		}
	}

	/**
	 * 传入关键key,到标签库里去搜索，返回标签对象list放到listview里显示出来
	 * @param keyWord
	 */
	private void serarchLabelList(String keyWord) {
		if(!OtherHelper.getNetWorkStatus(context)){
			Toast_widget.newToast("网络异常，请稍后再试",MainActivity.this);
			return;
		}
		searchLabelDataList.clear();
		if("".equals(keyWord)) return;//不让网络请求

		searchSuggestLv.setVisibility(View.VISIBLE);
		noSearchResult.setVisibility(View.GONE);
		//获取服务器提示信息
		searchLabelDataList.clear();

		try {
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("page", new StringBody("search",Charset.forName("UTF-8")));
			// The tag search sends no "type" part and reads "tags", "tagid" and "tagname" from the
			// response.
			reqEntity.addPart("tagname", new StringBody(keyWord,Charset.forName("UTF-8")));

			AsyncHttpClient client = new AsyncHttpClient();
			String urlStr = "http://api.example/apis/wetime/tags";
			client.post(MainActivity.this, urlStr , reqEntity, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if(!TextUtils.isEmpty(response)){
						JSONObject jsonObject  = null;

						try {
							jsonObject = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(jsonObject == null)return;

						if(jsonObject.has("tags")){
							try {
								searchLabelDataList.clear();
								JSONArray array = jsonObject.getJSONArray("tags");
								for(int i=0;i<array.length();i++){
									SearchBean sb = new SearchBean();
									sb.id = array.getJSONObject(i).getString("tagid");
									sb.name = array.getJSONObject(i).getString("tagname");
									searchLabelDataList.add(sb);
								}
								if(searchLabelDataList.size() > 0){
									searchSuggestLv.setVisibility(View.VISIBLE);
									noSearchResult.setVisibility(View.GONE);
									searchAdapter.setData(searchLabelDataList);
									searchAdapter.notifyDataSetChanged();
								}else{		
									searchSuggestLv.setVisibility(View.GONE);
									noSearchResult.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					error.printStackTrace();
					Toast_widget.newToast("哎呀，网络出问题咯~",MainActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
