/*
 * Main screen of the app: a left sliding menu plus three tab fragments (recipes, favourites,
 * settings), which replaceContent shows and hides in one content container. mSelectIndex holds the
 * view id of the selected tab, and setTitleText restyles the title bar and bottom tabs to match
 * it. The title text is built from mTitleString and mTypeString. The type popup and
 * refreshCookBook change these values and then make the main fragment reload. Delete mode on the
 * favourites tab lives in mIsDeleteFind and mSelectAll, which the title "clear" button and the
 * bottom bar buttons toggle. On creation a stored version number is compared with the installed
 * one and may lead to a download through a bound ZdpUpdateService, while onResume and onPause
 * forward to the shared PlayerManager view.
 */
package com.veltelix.family.cookbook;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltelix.family.cookbook.app.ZdpAplication;
import com.veltelix.family.cookbook.data.ZdpCookBookDataManager;
import com.veltelix.family.cookbook.data.ZdpItemInfo;
import com.veltelix.family.cookbook.data.ZdpTitleInfo;
import com.veltelix.family.cookbook.receiver.ZdpNotificationReceiver;
import com.veltelix.family.cookbook.server.ZdpUpdateCallback;
import com.veltelix.family.cookbook.server.ZdpUpdateService;
import com.veltelix.family.cookbook.slidingmenu.SlidingFragmentActivity;
import com.veltelix.family.cookbook.slidingmenu.SlidingMenu;
import com.veltelix.family.cookbook.util.ZdpSpUtil;
import com.veltelix.family.cookbook.util.ZdpUtils;
import com.veltelix.family.cookbook.view.ZdpBaseFragment;
import com.veltelix.family.cookbook.view.ZdpFragmentFind;
import com.veltelix.family.cookbook.view.ZdpFragmentMain;
import com.veltelix.family.cookbook.view.ZdpFragmentSettings;
import com.veltelix.family.cookbook.view.ZdpSlidingMenu;
import com.veltelix.family.cookbook.view.ZdpTypeSelectPop;

import java.util.ArrayList;
import java.util.List;

public class ZdpMainActivity extends SlidingFragmentActivity {
	private final static String TAG = "mainActivity";
	private ZdpFragmentMain mFragmentMain;
	private ZdpFragmentFind mFragmentFind;
	private ZdpFragmentSettings mFragmentSettings;
	//底部tabs
	private LinearLayout mCookIconView,mSaveIconView,mMoreIconView;
	//收藏是否处于删除模式
	private boolean mIsDeleteFind = false;
	/**
	 * Whether every favourite is marked; the select-all button flips it, and a delete resets it to
	 * false.
	 */
	private boolean mSelectAll = false;
	//删除收藏
	private LinearLayout mTabDeleteLayout;
	private LinearLayout mTabSelectLayout;
	private TextView mSelectAllView;
	private TextView mDeleteView;
	//标题
	private TextView mTitleText;
	private ImageView mSlidingMenuView;
	private ImageView mOperateView;
	private TextView mTitleClear;
	private ZdpSlidingMenu mSlidingMenu;
	//当前底部处于选中tab
	private int mSelectIndex = 0;
	/**
	 * Fragment shown now; replaceContent hides it before showing the next one.
	 */
	private ZdpBaseFragment mCurrentFragment;
	/**
	 * First half of the title; refreshCookBook overwrites it with the chosen title.
	 */
	private String mTitleString ="家常菜谱";
	/**
	 * Second half of the title; the type popup and refreshCookBook set it.
	 */
	private String mTypeString ="家常菜谱";
	private ZdpTypeSelectPop mTypeSelectPop;
	private ZdpUpdateService.DownloadBinder mBinder;
	private AlertDialog mDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before the steps below, because it creates the fragments, the title
		// views and mTypeSelectPop that they use.
		setContentView(R.layout.activity_main);
		initSlidingMenu();
		initView();
		mSelectIndex = R.id.main_tab_main_line;
		replaceContent(mFragmentMain);
		ZdpAplication.getInstance().setSubscribe("13000000000");
		// The title text here is the "家常菜谱" that initView set, so the popup is filled with the
		// items of the first category whose name contains it.
		setTypeData(mTitleText.getText().toString());
		checkVersion();
		mSelectIndex = R.id.main_tab_main_line;
		setTitleText(mSelectIndex);
		initAd();
	}
	public void initAd() {
		// Index 0 is passed; whether a view gets built depends on AppUtils returning an AppInfo.
		PlayerManager.getInstance().start(this, 0);
	}

	@Override
	protected void onResume() {
		//从通知进入时打开推送页面
		if(ZdpNotificationReceiver.Notification == 0){
			// The flag is reset to -1 before ZdpPushActivity starts, so the push page opens once
			// per notification; later resumes, including the return from that page, skip it.
			ZdpNotificationReceiver.Notification = -1;
			Intent intent = new Intent(ZdpMainActivity.this, ZdpPushActivity.class);
			startActivity(intent);
		}
		super.onResume();
		// This pairs with pausePlayer in onPause; both do nothing until PlayerManager.start has
		// built the view.
		PlayerManager.getInstance().resumePlayer();
	}
	@Override
	protected void onPause() {
		super.onPause();
		PlayerManager.getInstance().pausePlayer();
	}
	public void checkVersion() {
		String oldVersonString = ((ZdpAplication)getApplication()).getPackageInfo().versionName;
		// The stored number defaults to the installed one, so with nothing stored, every part
		// compares equal and no dialog appears.
		String versionString = (String)ZdpSpUtil.get(this, "app_common", "app_version_update_num", oldVersonString);
		String contentString = (String)ZdpSpUtil.get(this, "app_common", "app_version_update_content", "");
		// split takes a regex, hence the escaped dot. Each part must parse as an integer, and a
		// part such as "2-beta" makes Integer.parseInt throw NumberFormatException.
		String[] oldStr = oldVersonString.split("\\.");
		String[] newStr = versionString.split("\\.");		
		int i;		
		int old = 0, newVersion = 0;
		// Stops at the first position where the numbers differ, a missing part counting as 0; the
		// dialog shows when the stored number is higher there. Installed "1.2.3" against stored
		// "1.3.0" stops at i=1, so the dialog shows; against "1.1.9" it stops there too and none
		// shows. Installed "1.2" against stored "1.2.1" stops at i=2 and shows it. Equal versions
		// run to the end and no dialog shows.
		for (i = 0;i<oldStr.length || i<newStr.length;i++) {
			old = i<oldStr.length ? Integer.parseInt(oldStr[i]) : 0;
			newVersion = i<newStr.length ? Integer.parseInt(newStr[i]) : 0;
			if(old!=newVersion)
				break;
		}
		if(old<newVersion)
		{
			// show comes before setContentView because an AlertDialog installs its own layout when
			// first shown, which would replace a layout set earlier. The buttons are then looked
			// up through the dialog's window.
			mDialog = new AlertDialog.Builder(this).create();
			mDialog.show();
			mDialog.setContentView(R.layout.alter_dialog_view); 
			TextView msg = (TextView) mDialog.getWindow().findViewById(R.id.alter_dialog_message);
			// The stored update text, or an empty message if none was saved.
			msg.setText(contentString);
			mDialog.getWindow().findViewById(R.id.alter_dialog_btn_sure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					updateVersion();
				}
			});
			mDialog.getWindow().findViewById(R.id.alter_dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}
		
	}
	//刷新数据
	public void refreshCookBook(int id,String title) {		
		// Called from outside the main tab, this first switches back to it, so the reload below is
		// visible.
		if(mSelectIndex != R.id.main_tab_main_line) {
			// the favourites' delete mode is left as "取消" leaves it
			if(mIsDeleteFind)
				mOnClickListener.onClick(mTitleClear);
			replaceContent(mFragmentMain);
			mSelectIndex = R.id.main_tab_main_line;
			setTitleText(mSelectIndex);
		}
		// Both parts become the given title. For example, title "汤" gives the text "汤-汤".
		mTitleString = title;
		mTypeString = title;
		mTitleText.setText(mTitleString+"-"+title);
		// Refills the type popup from the first category whose name contains the title.
		setTypeData(title);
		mFragmentMain.switchCookBook();
	}
	//更新新版本
	public void updateVersion() {
		Intent intent = new Intent(this,ZdpUpdateService.class);
		// Started as well as bound, so the download keeps running after unbinding. Bound through the
		// application, so the connection outlives this screen; updateEnd later unbinds and stops the
		// service.
		startService(intent);
		getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
    /** 初始化界面 */
    @SuppressWarnings("deprecation")
	protected void initView() {
    	//三个页面
        mFragmentMain = new ZdpFragmentMain();
        mFragmentFind = new ZdpFragmentFind();
        mFragmentSettings = new ZdpFragmentSettings();
        
        //底部tabs view
        mCookIconView = (LinearLayout)findViewById(R.id.main_tab_main_line);
        mSaveIconView = (LinearLayout)findViewById(R.id.main_tab_follow_line);
        mMoreIconView = (LinearLayout)findViewById(R.id.main_tab_more_line);
        // All clickable views share mOnClickListener, which dispatches on the view id.
        mCookIconView.setOnClickListener(mOnClickListener);
        mSaveIconView.setOnClickListener(mOnClickListener);
        mMoreIconView.setOnClickListener(mOnClickListener);
        //收藏删除视图
        mTabDeleteLayout = (LinearLayout)findViewById(R.id.main_tab_delete);
        mTabSelectLayout = (LinearLayout)findViewById(R.id.main_tab_select);
        mSelectAllView = (TextView)findViewById(R.id.main_tab_delete_select);
        mDeleteView = (TextView)findViewById(R.id.main_tab_delete_delete);
        mSelectAllView.setOnClickListener(mOnClickListener);
        mDeleteView.setOnClickListener(mOnClickListener);
        //标题
        mTitleText = (TextView)findViewById(R.id.main_title_text);
        mSlidingMenuView = (ImageView)findViewById(R.id.main_title_slidingmenu);
        mTitleClear = (TextView)findViewById(R.id.main_title_clear);
        mOperateView = (ImageView)findViewById(R.id.main_title_operate);
        mTitleClear.setOnClickListener(mOnClickListener);
        mSlidingMenuView.setOnClickListener(mOnClickListener);
        mOperateView.setOnClickListener(mOnClickListener);
        // At first only the prefix is shown; setTitleText adds "-" and the type once the main tab
        // is selected.
        mTitleText.setText(mTitleString);
        mTypeSelectPop = new ZdpTypeSelectPop(this);
        mTypeSelectPop.setListener(mTypeListener);
    }
    //设置分类
    public void setTypeData(String type) {
    	ArrayList<ZdpTitleInfo> titleInfos =  ZdpCookBookDataManager.getInstance().getCookTitleInfos();
    	// Matches by substring, and the first category found wins. If no name contains the type,
    	// the popup keeps its previous items.
    	for(int i = 0;i < titleInfos.size();i++) {
    		ZdpTitleInfo item = titleInfos.get(i);
    		if(item.getName().contains(type)) {
    			List<ZdpItemInfo> infos = item.getItemInfos();
    			mTypeSelectPop.setType(infos);
    			
    			return;
    		}
    	}
    }
	//设置标题及底部tab状态
	private void setTitleText(int id) {
		// id is a bottom tab view id, and any other value changes nothing. Each case sets all
		// three tab backgrounds and text colours, so only the chosen tab is highlighted.
		switch (id) {
		case R.id.main_tab_main_line:
			// Only the main tab shows the menu and type-popup buttons.
			mTitleText.setText(mTitleString+"-"+mTypeString);
			mTitleClear.setVisibility(View.GONE);
			mOperateView.setVisibility(View.VISIBLE);
			mSlidingMenuView.setVisibility(View.VISIBLE);
			
			mCookIconView.setBackgroundResource(R.color.tab_foot_press_color);
			mSaveIconView.setBackgroundResource(R.color.graywhite);
			mMoreIconView.setBackgroundResource(R.color.graywhite);
			
			((TextView)mCookIconView.findViewById(R.id.main_tab_main_text)).setTextColor(0xFF4C92E7);
			((TextView)mSaveIconView.findViewById(R.id.main_tab_follow_text)).setTextColor(Color.BLACK);
			((TextView)mMoreIconView.findViewById(R.id.main_tab_more_text)).setTextColor(Color.BLACK);
			break;
		case R.id.main_tab_follow_line:
			mTitleText.setText("收藏");
			// The clear button is shown only on favourites, where it toggles delete mode.
			mTitleClear.setVisibility(View.VISIBLE);
			mOperateView.setVisibility(View.GONE);
			mSlidingMenuView.setVisibility(View.GONE);
			
			mCookIconView.setBackgroundResource(R.color.graywhite);
			mSaveIconView.setBackgroundResource(R.color.tab_foot_press_color);
			mMoreIconView.setBackgroundResource(R.color.graywhite);
			
			
			((TextView)mCookIconView.findViewById(R.id.main_tab_main_text)).setTextColor(Color.BLACK);
			((TextView)mSaveIconView.findViewById(R.id.main_tab_follow_text)).setTextColor(0xFF4C92E7);
			((TextView)mMoreIconView.findViewById(R.id.main_tab_more_text)).setTextColor(Color.BLACK);
			break;
		case R.id.main_tab_more_line:
			mTitleText.setText("更多");
			mTitleClear.setVisibility(View.GONE);
			mOperateView.setVisibility(View.GONE);
			mSlidingMenuView.setVisibility(View.GONE);
			
			mCookIconView.setBackgroundResource(R.color.graywhite);
			mSaveIconView.setBackgroundResource(R.color.graywhite);
			mMoreIconView.setBackgroundResource(R.color.tab_foot_press_color);
			
			((TextView)mCookIconView.findViewById(R.id.main_tab_main_text)).setTextColor(Color.BLACK);
			((TextView)mSaveIconView.findViewById(R.id.main_tab_follow_text)).setTextColor(Color.BLACK);
			((TextView)mMoreIconView.findViewById(R.id.main_tab_more_text)).setTextColor(0xFF4C92E7);
			break;
		default:
			break;
		}
	}
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ids are the tab, title bar and delete bar view ids set up in initView.
			int id = v.getId();
			switch (id) {
			case R.id.main_title_slidingmenu:
				//显示slidingmenu
				showMenu();
				break;
			case R.id.main_title_operate:
				//弹出分类选择框
				if (mTypeSelectPop.isShowing()) {
					mTypeSelectPop.dismiss();
				} else {
					// Drops down directly below the operate button, with no offset.
					mTypeSelectPop.showAsDropDown(mOperateView,0,0);
				}
				break;
			case R.id.main_title_clear:
				//切换收藏的删除模式
				if(mSelectIndex == R.id.main_tab_follow_line && mFragmentFind != null) {
					// Acts only on the favourites tab. Entering delete mode swaps the bottom
					// select bar for the delete bar, and leaving it swaps them back.
					if( mIsDeleteFind) {
						 mIsDeleteFind = false;
						 mFragmentFind.setDeleteState(mIsDeleteFind);
						 mTitleClear.setText("删除");
						 mTabDeleteLayout.setVisibility(View.GONE);
						 mTabSelectLayout.setVisibility(View.VISIBLE);
					}else {
						 mIsDeleteFind = true;
						 mFragmentFind.setDeleteState(mIsDeleteFind);
						 mTitleClear.setText("取消");
						 mTabDeleteLayout.setVisibility(View.VISIBLE);
						 mTabSelectLayout.setVisibility(View.GONE);
						
					}
				}
				break;
			case R.id.main_tab_main_line:
				// Tapping the tab that is already selected does nothing; the two other tab cases
				// follow the same rule.
				if(mSelectIndex != R.id.main_tab_main_line) {	
					replaceContent(mFragmentMain);
					mSelectIndex = R.id.main_tab_main_line;
					//布局
					setTitleText(mSelectIndex);
				}	
				break;
			case R.id.main_tab_follow_line:
				if(mSelectIndex != R.id.main_tab_follow_line) {	
					// Setting the index before or after replaceContent makes no difference,
					// because replaceContent does not read it.
					mSelectIndex = R.id.main_tab_follow_line;
					replaceContent(mFragmentFind);
					//布局
					setTitleText(mSelectIndex);
				}	
				
				break;
			case R.id.main_tab_more_line:
				//切换到更多页面
				if(mSelectIndex != R.id.main_tab_more_line) {		
					//布局	
					mSelectIndex = R.id.main_tab_more_line;
					replaceContent(mFragmentSettings);
					setTitleText(mSelectIndex);
				}
				
				break;
			case R.id.main_tab_delete_select: // 全选或取消选择
				if(mSelectIndex == R.id.main_tab_follow_line && mFragmentFind != null) {						
					// Flips the flag, the same as !mSelectAll, and passes the new value to the
					// favourites fragment.
					mSelectAll = !(mSelectAll) ? true:false;
					//回调
					mFragmentFind.setSelectAll(mSelectAll);
					//设置文本
					if(mSelectAll) {
						mSelectAllView.setText("取消选择");
					}else {
						mSelectAllView.setText("全选");
					}
					
				}
				break;
			case R.id.main_tab_delete_delete:
				if(mSelectIndex == R.id.main_tab_follow_line && mFragmentFind != null) {						
					// After deleting, delete mode is left the same way as pressing "取消", bottom bar
					// back to the select layout; the selection starts again from "全选".
					mFragmentFind.setDelete();
					mSelectAll = false;
					mSelectAllView.setText("全选");
					mIsDeleteFind = false;
					//回调
					mFragmentFind.setDeleteState(mIsDeleteFind);
					mTitleClear.setText("删除");
					mTabDeleteLayout.setVisibility(View.GONE);
					mTabSelectLayout.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};
    
    /** 初始化slidingmenu */
    protected void initSlidingMenu() {
    	//初始化侧拉菜单栏
		mSlidingMenu = new ZdpSlidingMenu();
		// The menu fragment goes into main_left_slidingmenu, a view inside the layout set just
		// before. It uses the support fragment manager, while the tab fragments use the framework
		// one in replaceContent.
		setBehindContentView(R.layout.main_layout_left);
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.main_left_slidingmenu, mSlidingMenu)
			.commit();
		
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);// 设置是左滑还是右滑，還是左右都
		// Both sizes scale with screen width. On a 1080 px screen, the shadow is 27 px and 135 px
		// of the content stays visible beside the open menu.
		sm.setShadowWidth(ZdpUtils.getScreenWidth(this)/40);//设置阴影的宽度
		
		sm.setBehindOffset(ZdpUtils.getScreenWidth(this)/8);//设置菜单离屏幕的距离
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);//设置触摸模式
		sm.setFadeEnabled(true);
		// The menu behind scrolls at a third of the speed of the content above.
		sm.setBehindScrollScale(0.333f);
    }
    
    /**
     * 切换fragment
     * @param fragment
     */
    private void replaceContent(ZdpBaseFragment fragment){   
    	FragmentManager fragmentManager = getFragmentManager();   
    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();  
    	// On the first call, the incoming fragment becomes current, so it is hidden and then shown
    	// in the same transaction.
    	if(mCurrentFragment == null)
    		mCurrentFragment = fragment;
    	if(mCurrentFragment != null)
    		fragmentTransaction.hide(mCurrentFragment);
    	// Fragments are added once and then only hidden or shown, never removed, so each keeps its
    	// state between tab switches. OnRefreshData is called while the transaction is still
    	// pending.
    	if(fragment.isAdded()) {
    		fragmentTransaction.show(fragment);
    		fragment.OnRefreshData();
    		mCurrentFragment = fragment;
    	}else {
    		fragmentTransaction.add(R.id.main_content_fragment, fragment).show(fragment);
    		fragment.OnRefreshData();
    		mCurrentFragment = fragment;
    	}
        fragmentTransaction.commit();   
    }
    
    private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is only cast here. The callback is registered before start, and the
			// download URL comes from preferences (an empty default if none is stored).
			mBinder = (ZdpUpdateService.DownloadBinder)service;
			mBinder.addCallback(mCallback);
			String urlString = (String)ZdpSpUtil.get(ZdpMainActivity.this, "app_common", "app_version_update_url", "");
			mBinder.setUrl(urlString);
			mBinder.start();
		}
	};
	
	private ZdpUpdateCallback mCallback = new ZdpUpdateCallback() {
		
		@Override
		public void updateStart() {
			 //do nothing
			
		}
		
		@Override
		public void updateProgress(int precent) {
		}
		
		@Override
		public void updateEnd() {
			// Unbinds through the application context, matching the bind in updateVersion.
			// Stopping the service ends the started state too.
			getApplicationContext().unbindService(conn);
			Intent intent = new Intent(ZdpMainActivity.this,ZdpUpdateService.class);
			stopService(intent);
			mBinder = null;
		}

		
	};
    private ZdpTypeSelectPop.OnSelectTypeListener mTypeListener = new ZdpTypeSelectPop.OnSelectTypeListener() {
		@Override
		public void OnTypeSelect(String type,String url) {
				// The URL is stored before switchCookBook, so the main fragment loads the chosen
				// category. The title keeps its current prefix.
				ZdpCookBookDataManager.getInstance().setCookBookUrl(url);
				mTypeString = type;
				mTitleText.setText(mTitleString+"-"+mTypeString);
				mFragmentMain.switchCookBook();
		}
	};
    
    @Override
    protected void onDestroy() {
    	// Dismissed so the dialog's window does not outlive the activity.
    	if (mDialog != null)
    		mDialog.dismiss();
    	super.onDestroy();
    	NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // With true, the task moves back even when the splash below is its root.
            moveTaskToBack(true);
        	return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }    

}
