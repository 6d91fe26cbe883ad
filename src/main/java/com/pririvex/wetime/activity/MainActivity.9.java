package com.pririvex.wetime.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.google.analytics.tracking.android.Tracker;
import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.model.Gifts;
import com.pririvex.wetime.model.MemberMessage;
import com.pririvex.wetime.utils.Constants;
import com.pririvex.wetime.utils.JsonWriter;
import com.pririvex.wetime.utils.OtherHelper;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		View.OnTouchListener{
	private ViewFlipper mainVF;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private ImageView ivTishiMainButtom0;
	private AnimationDrawable animButtomTishi;
	private ImageView ivMainButtom0, ivMainButtom1, ivMainButtom2;
	/**
	 * Static, so this threshold is shared by every instance of the activity.
	 */
	private static int gestureNotHeight;
	private Context context;
	private SharedPreferences logMessage;
	private LinkedList<Gifts> giftsList = new LinkedList<Gifts>();
	private Tracker tracker;
	class Starter implements Runnable{
		@Override
		public void run() {
			animButtomTishi.start();
		}
	}

	/**
	 * 自动轮播的广告ViewPager
	 */
	private ViewPager viewPager;
	/**
	 * 小圆点
	 */
	private List<View> dots;
	/**
	 * 广告标题
	 */
	private List<TextView> textViews;
	/**
	 * 当前的页卡位置
	 */
	private int currentItem = 0;
	/**
	 * Built without a Looper, so it is bound to the thread that creates the activity. Messages
	 * carry no data; each one just shows currentItem.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};

	// 当view的位置改变的时候的监听
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		public void onPageSelected(int position) {
			// Keeps the auto-scroll position in step with manual swipes, so the next tick moves on
			// from the page the user chose.
			currentItem = position;
			// The old dot is reset before the new one is focused, so if both are the same page,
			// the focused state wins.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				// Wraps to the first notice after the last, e.g. with 3 notices: 0, 1, 2, 0. This
				// position is also what the handler shows next.
				currentItem = (currentItem + 1) % WeMentApplication.ntList.size();
				// Whatever thread runs this task, the page switch happens on the handler's thread,
				// because the ViewPager must only be touched there.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}
	
	
	private EditText regNickNameEt;
	private Button pwdgetCodeBtn;
	private MemberMessage member;

	private RelativeLayout transparentRl,transparentRl2;
	public Animation anim;
	
	private Button getCodeBtn;

	private String pwd;

	private String phoneNum;

	public ImageView ivmainWhere;

	public String LocDialogText, address;

	private String upDateResult;
	
	private LinearLayout loading;
	
	private String RequestContent = "";
	private String imageReturnUrl;
	
	private int step = 0;
	int index = 0;
	public int locCount;
	public int locationState = -1;
	
	class NextTimeOutCount extends CountDownTimer {
		public NextTimeOutCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			locationState = 2;
			ivmainWhere.clearAnimation();
			System.out.println("***二次定位超时***");
			LocDialogText = "试试自己输吧";
			locCount++;
			Message msg = myHandler.obtainMessage();
			msg.what = 33;
			myHandler.sendMessage(msg);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程中显示
			System.out.println("***二次定位中***");
			// An empty address counts as not yet located. Success sets state 0 and sends message
			// 31, while a timeout sets state 2 and sends 33.
			if (address != null && !"".equals(address)) {
				ivmainWhere.clearAnimation();
				locCount++;
				locationState = 0;
				LocDialogText = "想要更精确，试试自己输入吧";
				Message msg = myHandler.obtainMessage();
				msg.what = 31;
				myHandler.sendMessage(msg);
			}
		}
	}
	
	class RegisterLoader extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JsonWriter jsonWriter = new JsonWriter();

				jsonWriter.writeStartObject();
				Log.e("MainActivity", "member.phone:"+member.getPhoneNum());
				if (member.getPhoneNum() != null) {
					jsonWriter.write("phone", member.getPhoneNum());
				}
				if (member.getPassword() != null) {
					jsonWriter.write("password", member.getPassword());
				}

				if (member.getFullName() != null) {
					jsonWriter.write("nick", member.getFullName());
				}

				// Always sent, while phone, password, nick and portrait are omitted when null.
				jsonWriter.write("flag", "2");// 写入登录信息
				
				if (imageReturnUrl != null) {
					jsonWriter.write("portrait", imageReturnUrl);// 写入图片
				}
				jsonWriter.writeEndObject();
				RequestContent = jsonWriter.toString();
				// 请求内容含密码，不写入日志
				Log.v("MainActivity", "register request prepared");

				String registerUrl = "https://member.example/api/users/register"; 

				upDateResult = OtherHelper.beginPostRequest(registerUrl,
						RequestContent, "", true, true);
				Log.v("MainActivity", upDateResult);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			loading.setVisibility(View.INVISIBLE);
			
			if (upDateResult == null) {// 如果返回结果为空的话做如下处理
				new OtherHelper.UnconnectedDialog(MainActivity.this);
			} else// 如果返回结果不为空的话做如下处理
			{
				JSONObject obj, objData;
				try {
					obj = new JSONObject(upDateResult);
					Log.v("RegisterLoader", upDateResult);
					int status = obj.getInt("status");
					// Only 200 and 501 are handled. Any other status does nothing beyond hiding
					// the loading view.
					if (status == 200)// 联网注册成功
					{
						String data = obj.getString("data");
						objData = new JSONObject(data);

						// The value is unused, but a missing "codes" key throws JSONException here
						// and skips the whole success path.
						objData.getInt("codes");
						if (objData.has("user")) {
							String user = objData.getString("user");
							JSONObject objUser = new JSONObject(user);
							
							/*******************存储用户积分****************/
							String card_point = objUser.getString("point");
							
							logMessage.edit().putString("point", card_point).commit();
						}
							
						Toast_widget.newToast(R.string.register_success, MainActivity.this);//"注册成功"
						/**********************存储用户信息****************************/
						logMessage.edit()
								.putString("password", pwd).commit();
						logMessage
								.edit()
								.putString("phonenum1",
										phoneNum)
								.commit();
						logMessage
								.edit()
								.putString("nickname",
										regNickNameEt.getText().toString())
								.commit();
						// Putting null removes the key from SharedPreferences.
						logMessage.edit().putString("phonenum2", null).commit();
						// Swiping between the main views is ignored until step is 6.
						step = 6;
						// The guide hint stays visible until the flag is set by swiping back to
						// the first view.
						boolean isShowedGuide = logMessage.getBoolean("show_guide_main_buttom", false);
						if (!isShowedGuide) {
							ivTishiMainButtom0.setVisibility(View.VISIBLE);
						} else {
							ivTishiMainButtom0.setVisibility(View.GONE);
						}
						tracker.sendView(""+Constants.PATH+"/index1");
						getLocation();
						Animation llShowAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_up_out);
						llShowAnimation.setFillAfter(true);
						transparentRl.startAnimation(llShowAnimation);
						transparentRl2.setVisibility(View.GONE);
						Message msg = new Message();
						msg.what = 12;
						// Message 12 is sent 1 s after the slide-up animation starts.
						myHandler.sendMessageDelayed(msg, 1000);
					}
					else if(status == 501){
						String msgOut = obj.getString("message");
						// In this case "message" holds a nested JSON object. Code 5008 means the
						// nickname is taken, and other codes are only logged.
						JSONObject msgData = new JSONObject(msgOut);
						int codes = msgData.getInt("codes");
						String message = msgData.getString("message");
						Log.v("MainActivity", "codes:" + codes + " message:"+message);
						if(codes == 5008){
							Toast_widget.newToast(R.string.nickname_have_registed,MainActivity.this);
						}
						
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			super.onPostExecute(result);
		}

	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCodeBtn.setText(getResources().getString(R.string.setting_get_verification_code));
			// The button is enabled again only when the countdown ends.
			getCodeBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程中显示
			// Remaining seconds are truncated, e.g. 59,500 ms shows "(59)".
			getCodeBtn
					.setText(getResources().getString(R.string.setting_get_verification_code)
							+ "(" + millisUntilFinished / 1000 + ")");
		}
	}

	class MypwdCount extends CountDownTimer {
		public MypwdCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			pwdgetCodeBtn.setText(getResources().getString(R.string.setting_get_verification_code));
			pwdgetCodeBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程中显示
			pwdgetCodeBtn
					.setText(getResources().getString(R.string.setting_get_verification_code)
							+ "(" + millisUntilFinished / 1000 + ")");
		}
	}

	// 内部类拥有对创建它的外部类对象的引用
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// 顶部区域内的大幅纵向滑动不处理
			if((Math.abs(e1.getY()-e2.getY()) > 150) && (e1.getY() < gestureNotHeight)){
				return false;
			}
			// A left swipe needs more than 10 px of horizontal travel and more than 40 px/s, and
			// must start below gestureNotHeight. index stays within 0 to 2, matching the flipper's
			// child views.
			if (e1.getX() - e2.getX() > 10
					&& Math.abs(velocityX) > 40
					&& (e1.getY() > gestureNotHeight)) { // 向左滑动
				if (index < 2 && step == 6) {// 在统一坐标中向左滑动的时候就从mainView1到mainView2 到
												// mainView3
					if (index == 0) {
						ivMainButtom0
								.setBackgroundResource(R.drawable.btn_main_goods_nor);
						ivMainButtom1
								.setBackgroundResource(R.drawable.btn_main_home_on);
						ivMainButtom2
								.setBackgroundResource(R.drawable.btn_main_search_nor);
					} 
					else if (index == 1) {
						tracker.sendView(""+Constants.PATH+"/index2");
						ivMainButtom0
								.setBackgroundResource(R.drawable.btn_main_goods_nor);
						ivMainButtom1
								.setBackgroundResource(R.drawable.btn_main_home_nor);
						ivMainButtom2
								.setBackgroundResource(R.drawable.btn_main_search_on);
						// Location data is loaded only when moving from view 1 to view 2.
						initLocData();
					} 
					mainVF.setInAnimation(slideLeftIn);
					mainVF.setOutAnimation(slideLeftOut);
					mainVF.showNext();
					index++;
				}

			} else if (e2.getX() - e1.getX() > 10
					&& Math.abs(velocityX) > 40
					&& (e1.getY() > gestureNotHeight) && index > 0 && step == 6) { // 又向右滑动
																	// 从mainView3mainView2到mainView1
				if (index == 1) {
					ivTishiMainButtom0.setVisibility(View.GONE);
					// Returning to the first view marks the bottom guide as seen, so after
					// registration it is no longer shown.
					logMessage.edit()
						.putBoolean("show_guide_main_buttom", true)
						.commit();
					giftsList.clear();
					WeMentApplication.GiftsList.clear();
					// The gift lists are cleared before reloading page "1", so old items are not
					// mixed in. Message 40 follows 3 s later.
					initialGiftsData("1");
					Message msg = new Message();
					msg.what = 40;
					myHandler.sendMessageDelayed(msg,3000);
					ivMainButtom0
							.setBackgroundResource(R.drawable.btn_main_goods_on);
					ivMainButtom1
							.setBackgroundResource(R.drawable.btn_main_home_nor);
					ivMainButtom2
							.setBackgroundResource(R.drawable.btn_main_search_nor);
				} else if (index == 2) {
					ivMainButtom0
							.setBackgroundResource(R.drawable.btn_main_goods_nor);
					ivMainButtom1
							.setBackgroundResource(R.drawable.btn_main_home_on);
					ivMainButtom2
							.setBackgroundResource(R.drawable.btn_main_search_nor);
					tracker.sendView(""+Constants.PATH+"/index1");
				}

				mainVF.setInAnimation(slideRightOut);
				mainVF.setOutAnimation(slideRightIn);
				mainVF.showPrevious();
				index--;
			}
			// Always returns false, even after a swipe was handled.
			return false;
		}

	}

	private class MyAdapter extends PagerAdapter {
		
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		/**
		 * 广告的数量
		 */
		@Override
		public int getCount() {
			return WeMentApplication.ntList.size() > 0 ? WeMentApplication.ntList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page is the TextView itself, so identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * 广告的点击事件打开公告详情
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(textViews.get(position));
			// Opens the notice at the same index as the clicked title, so textViews and ntList
			// must stay aligned.
			final int data = position;
			textViews.get(position).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) { 
							Intent intent = new Intent();
							intent.setClass(context, NoticeActivity.class);
							intent.putExtra("notice", WeMentApplication.ntList.get(data));
							startActivity(intent);
						}
						
					});
			return textViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	
}
