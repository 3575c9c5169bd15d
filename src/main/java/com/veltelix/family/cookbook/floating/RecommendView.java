/*
 * Builds the recommendation block of a DownloadPanel: a header with a refresh icon sits above a
 * two-column grid of related items. A progress bar takes the grid's place while loading.
 * loadRecommendations runs RecommendLoader on a new thread. Results and visibility changes come
 * back through handler, which is created in the constructor and so bound to the constructing
 * thread. The items list is shared by reference with ImageGridAdapter and
 * RecommendItemClickListener and refilled by RecommendRefresher. The loading flag keeps loads from
 * overlapping.
 */
package com.veltelix.family.cookbook.floating;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltelix.family.cookbook.bitmap.DrawableResources;
import com.veltelix.family.cookbook.download.AppInfo;
import com.veltelix.family.cookbook.download.AppUtils;
import com.veltelix.family.cookbook.view.ExpandedGridView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecommendView extends LinearLayout {
	
	/**
	 * Atomic because the loader thread sets it while the refresh click handler reads it on the UI
	 * thread.
	 */
	final AtomicBoolean loading=new AtomicBoolean(false);
	Context context;
	/**
	 * Created in the constructor, so posted work runs on the thread that built this view, which
	 * must be the UI thread for the view updates to be valid.
	 */
	Handler handler;
	DownloadPanel listener;
	
	ImageGridAdapter gridAdapter=null;
	AppInfo app=null;
	ExpandedGridView grid=null;
	ProgressBar progressBar=null;
	
	/**
	 * Changed only inside posted UI-thread work and followed by notifyDataSetChanged, as the
	 * adapter contract requires.
	 */
	ArrayList items=new ArrayList();
	
	public RecommendView(Context context,AppInfo app,DownloadPanel listener) {
		
		super(context);
		this.app=app;
		this.context=context;
		this.listener=listener;
		handler=new Handler();
		buildLayout();
	}
	
	private void buildLayout(){
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout.LayoutParams params_wrap=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		//水平分隔线
		ImageView img=new ImageView(context);
		img.setBackgroundColor(0XFFB9BCBD);
		// A height of 1 pixel draws a thin divider line.
		LinearLayout.LayoutParams p3=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1);
		this.addView(img, p3);
				
		//标题：下载此软件的用户还下载了
		LinearLayout title=new LinearLayout(context);
		title.setOrientation(LinearLayout.HORIZONTAL);
		title.setGravity(Gravity.CENTER_VERTICAL);
		this.addView(title,params_wrap);
		LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// params1 is shared by the label and the icon, so both get weight 1 and split the header
		// row.
		params1.weight=1;
		//标题-文字
		TextView label=new TextView(context);
		label.setText("下载此软件的用户还下载了：");
		label.setTextSize(17);
		label.setTextColor(0xFF0490DD);
		label.setPadding(AppUtils.dp(context,5), 0, 0, 0);
		title.addView(label,params1);
		//标题-更新图标
		ImageView freshIcon=new ImageView(context);
		title.addView(freshIcon,params1);		
		freshIcon.setImageDrawable(DrawableResources.getDrawable(context,"FreshBitmapRecom_Key"));
		freshIcon.setOnClickListener(new RecommendImageClickListener(this));
		
		//水平分隔线
		img=new ImageView(context);
		img.setBackgroundColor(0XFFB9BCBD);
		LinearLayout.LayoutParams p4=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1);
		this.addView(img, p4);
				
		LinearLayout gridContainer=new LinearLayout(context);
		LinearLayout.LayoutParams p5=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		this.addView(gridContainer,p5);
		
		//应用图标
		grid=new ExpandedGridView(context);
		LinearLayout.LayoutParams p6=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		gridContainer.addView(grid,p6);
		grid.setNumColumns(2);
		
		//图片适配器
		gridAdapter=new ImageGridAdapter(context, items, grid);
		grid.setAdapter(gridAdapter);
		// The grid starts hidden with the progress bar shown until a load finishes and posts
		// LoadingToggle(false).
		grid.setVisibility(View.GONE);
		
		progressBar=new ProgressBar(context);
		progressBar.setPadding(0, AppUtils.dp(context, 40), 0, AppUtils.dp(context, 40));
		// Uses the same p6 params as the grid; only one of the two is visible at a time.
		gridContainer.addView(progressBar, p6);
		
		grid.setOnItemClickListener(new RecommendItemClickListener(this));
	}
	
	/**
	 * Nothing loads until this is called; each call starts a new thread, which exits at once if a
	 * load is already running.
	 */
	public void loadRecommendations(){
		Thread thread=new Thread(new RecommendLoader(this));
		thread.start();
	}

	public void setLoading(boolean isLoading){
		handler.post(new LoadingToggle(this,isLoading));
	}
}
