package com.pririvex.wetime.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.google.analytics.tracking.android.Tracker;
import com.pririvex.wetime.R;
import com.pririvex.wetime.adapter.SearchGvAdapter;
import com.pririvex.wetime.adapter.SearchSuggestListAdapter;
import com.pririvex.wetime.adapter.SearchTagAdapter;
import com.pririvex.wetime.adapter.SearchTagRightAdapter;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.model.Label;
import com.pririvex.wetime.model.MemberMessage;
import com.pririvex.wetime.model.SearchBean;
import com.pririvex.wetime.utils.Constants;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainActivity extends FragmentActivity implements OnClickListener,OnTouchListener{

	public  Animation anim;
	
    /**
     * These sizes are static, so every instance shares them and each call to initialView rewrites
     * them.
     */
    public static int heightPinmu;
	private static int width;
	private static int width_tag;
	private static int height_tag;
	private static int gestureNotHeight;
	int index = 0;
	
	/** state of login view */
	private int step = 0;
	
	private List<TextView> textViews;
	
	private AnimationDrawable animGoodsTishi;
	private AnimationDrawable animButtomTishi;
	private AnimationDrawable animMagicChange;
	private AnimationDrawable animMagicChangeStart;
	private RelativeLayout magicChangeRl;
	private RelativeLayout magicChangeStartRl;
	
	/**mainButton start here*/
	private ImageView ivTishiMainButtom0;
	private ImageView ivTishiMainGoods;
	private Button shopSearchBtn;
	private Button lableSearchBtn;
	private Button getCodeBtn;
	private Button pwdgetCodeBtn;
	private Button loginBtn;
	private Button lastBtn;
	private ImageView wifiBtn;
	private ImageView usePolicyBtn;
	/**mainButton end here*/
	
	/**search shop&label start here*/
	private EditText searchEt;
	private TextView searchTv;
	private Button searchCancelBtn;
	private RelativeLayout searchButtonRl;
	private RelativeLayout searchTopRl;
	/**search shop&label end here*/
	
	/**login page start here*/
	private RelativeLayout flCloseRl;
	private ImageView loginTitleIv;
	private TextView regTitleIv;
	private TextView passwordTitleIv;
	private LinearLayout loading;
	private RelativeLayout  transparentRl;
	private LinearLayout loginUpRl;
	private ImageView qqWeiboIv;
	private ImageView sinaWeiboIv;
	private ImageView qqIv;
	private ImageView loginqq;
	private RelativeLayout  transparentDownRl;
	private RelativeLayout  passwordUpRl;
	private LinearLayout  passwordUpStep1Ll;
	private LinearLayout  passwordUpStep2Ll;
	private RelativeLayout  transparentRl2;
	private RelativeLayout  regUpRl;
	private RelativeLayout  transparentTitleRl;
	private RelativeLayout  loadingRl;
	private ImageView  loadingLine1Iv;
	private LinearLayout  regUpStep1Ll;
	private LinearLayout  regUpStep2Ll;
	private TextView passwordTv;
	private TextView regTv;
	private EditText loginNameEt;
	private EditText loginPwdEt;
	private CheckBox wifiPolicyCb;
	private EditText phoneEt;
	private EditText pwsPhoneEt;
	private EditText newPwdEt;
	private EditText regCodeEt;
	private EditText regPasswordEt; 
	private EditText regNickNameEt;
	private EditText pwdCodeEt;
	private ImageView photoIv;
	private TextView registerPhoto;
	private LinearLayout mainButtomLl;
	public TextView noSearchResult ;
	/**login page end here*/
	private Context context;
	private MyAdapter mydapter;
	
	private ViewPager viewPager;
	private Animation slideLeftIn;  
	private Animation slideLeftOut;  
	private Animation slideRightIn;  
	private Animation slideRightOut;  
	private ViewFlipper mainVF;
	private GestureDetector gestureDetector;
	private RelativeLayout tab1Top1Rl;
	private RelativeLayout tab1Top2Rl;
	private RelativeLayout tab1Top3Rl;
	private RelativeLayout rlMainButtom0;
	private ImageView ivMainButtom0;
	private RelativeLayout rlMainButtom1;
	private ImageView ivMainButtom1;
	private RelativeLayout rlMainButtom2;
	private ImageView ivMainButtom2;
	private FrameLayout mainNoteFl;
	public TextView nickName;
	private TextView mainNickname;
	private ImageView mainIcon;
	private TextView mainTime;
	private EditText mainWhere;
	private boolean isEditLoc;
	
	private GridView gridViewHotTag;
	private GridView gridViewHotTagRight;
	private SearchTagAdapter searchTagAdapter;
	private SearchTagRightAdapter searchTagRightAdapter;
	private LinkedList<Label> pageDataList = new LinkedList<Label>();
	private LinkedList<SearchBean> searchLabelDataList = new LinkedList<SearchBean>();
	private MemberMessage member;
	public SearchSuggestListAdapter searchAdapter;
	public String searchType = "shop";
	public ListView searchSuggestLv;
	private Tracker tracker;
	/**
	 * Entry 0 is empty because grid position 0 opens the shared "everyone like" product list
	 * instead of a category. The other entries line up one to one with grid positions 1 to 16.
	 */
	private String[] categoryId = {"","5111","5112","5121","5131","5200","5300","5140","5141","5160","5211","5170","5221","5151","5400","5500","5000"};
	GridView searchGv;
	public ImageView ivmainWhere;
	private RelativeLayout ll_transparent;
	
	/**
	 * Posted to the UI thread so the bottom hint animation starts after setup returns.
	 */
	class Starter implements Runnable {
		@Override
		public void run() {
			animButtomTishi.start();
		}
	}
	
	/**
	 * Looks up and wires every view, so it must run after the content view is set. It also fills
	 * the static screen sizes that the adapters built here are given.
	 */
	public void initialView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		 width = dm.widthPixels;
		heightPinmu = dm.heightPixels;
		// Tag cell size follows screen width. A 1080 px wide screen gives width_tag 237 (237.6
		// truncated) and height_tag 125 (237 × 0.53 = 125.61).
		width_tag = (int) (dm.widthPixels *0.22);
		height_tag = (int) (width_tag *0.53);
		// A quarter of the screen height, for example 480 on a 1920 px screen.
		gestureNotHeight = dm.heightPixels / 4;
		
		// Search tag cells are square. A 1080 px wide screen gives 1080 × 0.3 − 5 = 319 for both
		// sides.
		int width_search_tag = (int) (dm.widthPixels *0.3 -5);
		int height_search_tag = (int) (dm.widthPixels *0.3-5);
		
		member = new MemberMessage();
		tab1Top1Rl = (RelativeLayout) findViewById(R.id.rl_main_tab1_top1);
		tab1Top2Rl = (RelativeLayout) findViewById(R.id.rl_main_tab1_top2);
		tab1Top3Rl = (RelativeLayout) findViewById(R.id.rl_main_tab1_top3);
		
		ViewGroup.LayoutParams lp = tab1Top1Rl.getLayoutParams();
	    // The three top rows take fixed fractions of screen height. On a 1920 px screen that is
	    // 172, 259 and 192 px.
	    lp.height= (int) (heightPinmu*0.09);
	    lp.width = width;
		tab1Top1Rl.setLayoutParams(lp);
		
		ViewGroup.LayoutParams lp2 = tab1Top2Rl.getLayoutParams();
	    lp2.height= (int) (heightPinmu*0.135);
	    lp2.width = width;
	    tab1Top2Rl.setLayoutParams(lp2);
		
		ViewGroup.LayoutParams lp3 = tab1Top3Rl.getLayoutParams();
	    lp3.height= (int) (heightPinmu*0.1);
	    lp3.width = width;
	    tab1Top3Rl.setLayoutParams(lp3);
		
		flCloseRl = (RelativeLayout) findViewById(R.id.rl_main_fl_close);
		flCloseRl.setOnClickListener(this);
		mainNoteFl = (FrameLayout) findViewById(R.id.fl_main);
		ivMainButtom0 = (ImageView) findViewById(R.id.iv_main_buttom_0);
		ivMainButtom1 = (ImageView) findViewById(R.id.iv_main_buttom_1);
		ivMainButtom2 = (ImageView) findViewById(R.id.iv_main_buttom_2);
		rlMainButtom0 = (RelativeLayout) findViewById(R.id.rl_main_buttom_0);
		rlMainButtom1 = (RelativeLayout) findViewById(R.id.rl_main_buttom_1);
		rlMainButtom2 = (RelativeLayout) findViewById(R.id.rl_main_buttom_2);
		rlMainButtom0.setOnClickListener(this);
		rlMainButtom1.setOnClickListener(this);
		rlMainButtom2.setOnClickListener(this);
		
		ivTishiMainButtom0 = (ImageView) findViewById(R.id.iv_main_goods_tishi);
		ivTishiMainGoods = (ImageView) findViewById(R.id.iv_main_goods_frist);
		ivTishiMainGoods.setOnClickListener(this);
		animGoodsTishi = (AnimationDrawable)ivTishiMainGoods.getBackground();
		animButtomTishi=(AnimationDrawable)ivTishiMainButtom0.getBackground();
		// Makes the drawable visible and restarts it from its first frame before Starter begins
		// it.
		animButtomTishi.setVisible(true, true);
		// A frame animation started while the activity is still being set up may not run, so
		// start() is posted to run later on the UI thread.
		ivTishiMainButtom0.post(new Starter());
		
		textViews = new ArrayList<TextView>();
		viewPager = (ViewPager) findViewById(R.id.vp_main);
		mydapter = new MyAdapter(context);

		magicChangeRl = (RelativeLayout) findViewById(R.id.rl_main_magic_change);
		animMagicChange = (AnimationDrawable)magicChangeRl.getBackground();
		magicChangeRl.setOnClickListener(this);
		magicChangeStartRl = (RelativeLayout) findViewById(R.id.rl_main_magic_change_start);
		animMagicChangeStart = (AnimationDrawable)magicChangeStartRl.getBackground();
		
		
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
        mainVF = (ViewFlipper) this.findViewById(R.id.vf_welcome_flipper);
        // index counts the flipper's current child and is raised together with showNext so the two
        // stay in step.
        mainVF.showNext();
        index++;
			// 手势检测 (滑动检测)
		gestureDetector = new GestureDetector(new MyGestureDetector());
		
		gridViewHotTag = (GridView) findViewById(R.id.gv_main_hot_tag);
		searchTagAdapter = new SearchTagAdapter(this, width_tag, height_tag);
		// The left and right grids share pageDataList, and their click handlers rely on positions
		// referring to it.
		searchTagAdapter.setData(pageDataList);
		gridViewHotTag.setAdapter(searchTagAdapter);
		gridViewHotTag.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The position indexes pageDataList directly, which works because both tag
				// adapters were given this same list.
				Label label = pageDataList.get(position);
				tracker.sendEvent(Constants.PATH + "/index1/"+label.tagid,"index1_"+label.tagid, "index1_"+label.tagid, null);
				Intent intent = new Intent(MainActivity.this, ProductInfoActivity.class);
				intent.putExtra("entryType", "2");
				intent.putExtra("tagid", label.tagid);
				startActivity(intent);
				initLocData();
			}
		});
		// swallow move events so the grid does not scroll
		gridViewHotTag.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 2 is MotionEvent.ACTION_MOVE. Only moves are consumed, and DOWN and UP still
				// reach the grid, so item clicks keep working.
				if (2 == event.getAction()) {
					return true;
				}
				return false;
			}
		});
		
		gridViewHotTagRight = (GridView) findViewById(R.id.gv_main_hot_tag_right);
		searchTagRightAdapter = new SearchTagRightAdapter(this, width_tag, height_tag);
		searchTagRightAdapter.setData(pageDataList);
		gridViewHotTagRight.setAdapter(searchTagRightAdapter);
		gridViewHotTagRight.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Label label = pageDataList.get(position);
				tracker.sendEvent(Constants.PATH + "/index1/"+label.tagid,"index1_"+label.tagid, "index1_"+label.tagid, null);
				Intent intent = new Intent(MainActivity.this, ProductInfoActivity.class);
				intent.putExtra("entryType", "2");
				intent.putExtra("tagid", label.tagid);
				startActivity(intent);
				initLocData();
			}
		});
		gridViewHotTagRight.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// As with the left grid, only ACTION_MOVE (2) is consumed. The grid cannot scroll,
				// but taps still select items.
				if (2 == event.getAction()) {
					return true;
				}
				return false;
			}
		});
		
		
		
		
		shopSearchBtn = (Button) findViewById(R.id.btn_search_suggestion_shop);
		shopSearchBtn.setOnClickListener(this);
		lableSearchBtn = (Button) findViewById(R.id.btn_search_suggestion_lable);
		lableSearchBtn.setOnClickListener(this);
		
		ImageView delInputIv = (ImageView) findViewById(R.id.iv_search_del);
		delInputIv.setOnClickListener(this);
		// Hidden until the search field holds text. afterTextChanged shows or hides it on each
		// change.
		delInputIv.setVisibility(View.GONE);
		
		searchTopRl = (RelativeLayout) findViewById(R.id.rl_search);
		searchButtonRl = (RelativeLayout) findViewById(R.id.rl_search_suggestion_tab);
		searchSuggestLv = (ListView) findViewById(R.id.lv_search_suggestion);
		searchSuggestLv.setDividerHeight(0);
		
		searchAdapter = new SearchSuggestListAdapter(this);
		searchSuggestLv.setAdapter(searchAdapter);
		searchSuggestLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Both branches read searchLabelDataList by row position, so that list must match
				// the adapter rows. Any searchType other than "shop" or "label" makes a tap do
				// nothing.
				if (searchType.equals("shop")) {
					SearchBean sb = searchLabelDataList.get(arg2);
					Intent intent = new Intent(MainActivity.this, ShopListActivity.class);
					intent.putExtra("entryType", "search");
					intent.putExtra("shopid", sb.id);
					startActivity(intent);
				} else if (searchType.equals("label")) {
					SearchBean sb = searchLabelDataList.get(arg2);
					Intent intent = new Intent(MainActivity.this, ProductInfoActivity.class);
					intent.putExtra("entryType", "2");
					intent.putExtra("tagid", sb.id);
					startActivity(intent);
				}
			}
		});
		
		
		
		searchGv = (GridView) findViewById(R.id.gv_search_tag);
		SearchGvAdapter searGvAdapater= new SearchGvAdapter(this,width_search_tag,height_search_tag);
		searchGv.setAdapter(searGvAdapater);
		searchGv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(arg2 == 0) {
					tracker.sendEvent(Constants.PATH + "/index2/everyonelike","index2_everyonelike", "index2_everyonelike", null);
					Intent intent = new Intent(MainActivity.this, ProductInfoActivity.class);
					intent.putExtra("entryType", "3");
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainActivity.this, ShopListActivity.class);
					// Grid positions index both categoryId and searGvAdapater.strs, so the grid
					// must not offer more than 17 positions. A higher position throws
					// ArrayIndexOutOfBoundsException.
					intent.putExtra("categoryId", categoryId[arg2]);
					tracker.sendEvent(Constants.PATH + "/index2/"+categoryId[arg2],"index2_"+categoryId[arg2], "index2_"+categoryId[arg2], null);
					// The name is the string resource whose id the adapter holds at this same
					// position.
					String categoryname = context.getResources().getString(searGvAdapater.strs[arg2].intValue());
					intent.putExtra("categoryname",categoryname);
					startActivity(intent);
				}
				
			}
		});
		
		searchTv = (TextView) findViewById(R.id.tv_search_input);
		searchTv.setOnClickListener(this);
		
		searchCancelBtn = (Button) findViewById(R.id.btn_search_cancel);
		searchCancelBtn.setOnClickListener(this);
		noSearchResult = (TextView) findViewById(R.id.tv_no_search_result);
		searchEt = (EditText) findViewById(R.id.et_search_input);

		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// An empty field hides the delete icon and the suggestion list. Every non-empty
				// change starts a new search for the current searchType.
				if (searchEt.length() == 0) {
					delInputIv.setVisibility(View.GONE);
					searchSuggestLv.setVisibility(View.GONE);
				} else {
					delInputIv.setVisibility(View.VISIBLE);
					// Trims the text and then drops every ASCII space, so " ab c " becomes "abc".
					// Input of spaces only gives an empty keyword and no search is sent, though
					// the delete icon stays visible.
					String keyWord = searchEt.getText().toString()
							.trim().replaceAll(" ", "");
					if (!TextUtils.isEmpty(keyWord)) {
						if (searchType.equals("shop")) {
							searchShapList(keyWord);
						} else if (searchType.equals("label")){
							serarchLabelList(keyWord);
						}
					}
				}
			}
		});
		wifiBtn = (ImageView) findViewById(R.id.iv_main_wifi);
		qqWeiboIv = (ImageView) findViewById(R.id.iv_login_qq_weibo);
		sinaWeiboIv = (ImageView) findViewById(R.id.iv_login_sina);
		qqIv = (ImageView) findViewById(R.id.iv_login_qq);
		wifiBtn.setOnClickListener(this);
		qqWeiboIv.setOnClickListener(this);
		sinaWeiboIv.setOnClickListener(this);
		qqIv.setOnClickListener(this);
		loginTitleIv = (ImageView) findViewById(R.id.iv_title_line1);
		regTitleIv = (TextView) findViewById(R.id.tv_reg_title);
		passwordTitleIv = (TextView) findViewById(R.id.tv_password_title);
		transparentRl = (RelativeLayout) findViewById(R.id.ll_transparent);
		transparentRl2 = (RelativeLayout) findViewById(R.id.rl_transparent_2);
		transparentRl2.setOnClickListener(this);
		transparentTitleRl = (RelativeLayout) findViewById(R.id.rl_login_title);
		loadingRl = (RelativeLayout) findViewById(R.id.rl_loading);
		loadingLine1Iv = (ImageView) findViewById(R.id.iv_loading_line1);
		loginNameEt = (EditText) findViewById(R.id.et_login_name);
		loginPwdEt = (EditText) findViewById(R.id.et_login_password);
		loginUpRl = (LinearLayout) findViewById(R.id.ll_login_up);
		transparentDownRl = (RelativeLayout) findViewById(R.id.rl_transparent_down);
		
		regUpRl = (RelativeLayout) findViewById(R.id.rl_reg_up);
		regUpStep1Ll = (LinearLayout) findViewById(R.id.ll_reg_area_step1);
		regUpStep2Ll = (LinearLayout) findViewById(R.id.ll_reg_area_step2);
		passwordUpRl = (RelativeLayout) findViewById(R.id.rl_password_up);
		passwordUpStep1Ll = (LinearLayout) findViewById(R.id.ll_password_area_step1);
		passwordUpStep2Ll = (LinearLayout) findViewById(R.id.ll_password_area_step2);
		passwordTv = (TextView) findViewById(R.id.tv_login_forget_password);
		passwordTv.setOnClickListener(this);
		regTv = (TextView) findViewById(R.id.tv_login_reg);
		regTv.setOnClickListener(this);
		
		loginBtn = (Button) findViewById(R.id.btn_login_login);
		loginBtn.setOnClickListener(this);
		
		lastBtn = (Button) findViewById(R.id.btn_main_last_step);
		lastBtn.setOnClickListener(this);
		nickName = (TextView) findViewById(R.id.tv_main_nickname);
		mainIcon = (ImageView) findViewById(R.id.iv_main_icon);
		mainIcon.setOnClickListener(this);
		getCodeBtn = (Button) findViewById(R.id.btn_register_get_verifycode);
		getCodeBtn.setOnClickListener(this);
		pwdgetCodeBtn = (Button) findViewById(R.id.btn_password_get_verifycode);
		pwdgetCodeBtn.setOnClickListener(this);
		wifiPolicyCb = (CheckBox) findViewById(R.id.cb_register_accept);
		phoneEt = (EditText) findViewById(R.id.et_register_phonenum);
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		TextView loadingTv = (TextView) findViewById(R.id.tv_loading);
		usePolicyBtn = (ImageView) findViewById(R.id.btn_register_use_policy);
		usePolicyBtn.setOnClickListener(this);
		mainWhere = (EditText) findViewById(R.id.et_main_where);
		mainWhere.setFocusable(false);
		// The field is not focusable, so a tap reaches this click listener instead of opening the
		// keyboard.
		mainWhere.setOnClickListener(this);
		// Touch listeners run before click listeners, so isEditLoc is already true when onClick
		// handles the same tap. Returning false lets the click still fire.
		mainWhere.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isEditLoc = true;
				}
				return false;
			}
		});
		mainTime = (TextView) findViewById(R.id.tv_main_time);
		pwsPhoneEt = (EditText) findViewById(R.id.et_password_phonenum);
		newPwdEt = (EditText) findViewById(R.id.et_password_password);   
		regCodeEt = (EditText) findViewById(R.id.et_register_verification_code);
		regPasswordEt = (EditText) findViewById(R.id.et_register_password); 
		regNickNameEt = (EditText) findViewById(R.id.et_register_nickname);          
		pwdCodeEt = (EditText) findViewById(R.id.et_password_verification_code);          
		photoIv = (ImageView) findViewById(R.id.iv_register_photo);
		photoIv.setOnClickListener(this);
		registerPhoto = (TextView) findViewById(R.id.tv_register_photo);
		// Same id as nickName, so both fields hold one view.
		mainNickname = (TextView) findViewById(R.id.tv_main_nickname);
		// Same view as qqIv, so this activity is set as its click listener twice.
		loginqq = (ImageView) findViewById(R.id.iv_login_qq);
		loginqq.setOnClickListener(this);
		
		ivmainWhere = (ImageView) findViewById(R.id.iv_main_where);
		anim = AnimationUtils.loadAnimation(this, R.anim.rotato_anim);
		// Same id as transparentRl, so both fields hold one view.
		ll_transparent = (RelativeLayout) findViewById(R.id.ll_transparent);
		
		Button treasureBtn = (Button) findViewById(R.id.btn_main_goods_start);
		treasureBtn.setOnClickListener(this);
		
		// The application-wide flag is cleared first, so only the first activity set up after the
		// flag was raised opens the login panel with step 1.
		if (WeMentApplication.isNeedInitial) {
			WeMentApplication.isNeedInitial = false;
			step = 1;
			loginUpRl.setVisibility(View.VISIBLE);
			loadingLine1Iv.setVisibility(View.GONE);
			loadingRl.setVisibility(View.GONE);
			transparentTitleRl.setVisibility(View.VISIBLE);
			transparentDownRl.setVisibility(View.VISIBLE);
		}
		mainButtomLl = (LinearLayout) findViewById(R.id.ll_main_buttom_3);
		TextView iIn = (TextView) findViewById(R.id.tv_main_where);
		// One application-wide typeface is applied to every text view listed below.
		Typeface tf = ((WeMentApplication) getApplication()).typefaceAll;
		iIn.setTypeface(tf);
		loadingTv.setTypeface(tf);
		mainWhere.setTypeface(tf);
		mainTime.setTypeface(tf);
		nickName.setTypeface(tf);
		searchTv.setTypeface(tf);
		searchEt.setTypeface(tf);
		searchCancelBtn.setTypeface(tf);
		shopSearchBtn.setTypeface(tf);
		lableSearchBtn.setTypeface(tf);
		noSearchResult.setTypeface(tf);
		
		
		 
		passwordTv.setTypeface(tf); 
		regTitleIv.setTypeface(tf);
		getCodeBtn.setTypeface(tf);
		wifiPolicyCb.setTypeface(tf);
		passwordTitleIv.setTypeface(tf);
		pwdgetCodeBtn.setTypeface(tf);
		loginBtn.setTypeface(tf);
		regTv.setTypeface(tf);
	}
}
