/*
 * Side menu fragment listing cookbook titles from ZdpCookBookDataManager. Tapping a row stores
 * that title's url in the manager. It then asks the host ZdpMainActivity to refresh the cookbook
 * with the row's position and name, and then to show the content. The host must be a
 * ZdpMainActivity, since the click handler casts to it.
 */
package com.veltelix.family.cookbook.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltelix.family.cookbook.R;
import com.veltelix.family.cookbook.ZdpMainActivity;
import com.veltelix.family.cookbook.adapter.ZdpSlidingMenuAdapter;
import com.veltelix.family.cookbook.data.ZdpCookBookDataManager;
import com.veltelix.family.cookbook.data.ZdpTitleInfo;

import java.util.ArrayList;

/**
 * ClassName:ZdpSlidingMenu
 * Function: 实现左侧滑页
 */
public class ZdpSlidingMenu extends Fragment {
    
    private ListView mListView;// ListView控件
    private ZdpSlidingMenuAdapter mAapter;
    private ArrayList<ZdpTitleInfo> mTitleInfos;
    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // position indexes mTitleInfos directly, which holds because the adapter is built on
            // the same list and the ListView has no header rows.
            String mUrl =  mTitleInfos.get(position).getUrl();
            ZdpCookBookDataManager.getInstance().setCookBookUrl(mUrl);
            ((ZdpMainActivity) getActivity()).refreshCookBook(position,
                    mTitleInfos.get(position).getName());
            ((ZdpMainActivity) getActivity()).showContent();
        }
    };
    
    /**
     * Fragment 创建方法，在这个回调函数中，系统会传递给您一个 Bundle 用于恢复之前的状态， 通过在 Bundle 恢复您的 Fragment
     * 各关联组件的状态，通过 onCreateView 方法开启 Fragment 的布局
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only calls the base class; no state is restored from the bundle here.
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Fragment 在主 Activity 界面显示时被调用，以便您在这里绘制界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_slidingmenu_fragment,
                container, false);
        
        // 实例化ListView控件
        mListView = (ListView) view.findViewById(R.id.main_slidingmenu_listview);

        // Fetched each time the view is created, so a recreated view picks up the manager's
        // current titles.
        mTitleInfos = ZdpCookBookDataManager.getInstance().getCookTitleInfos();
        mAapter = new ZdpSlidingMenuAdapter(getActivity(), mTitleInfos);
        mListView.setAdapter(mAapter);
        mListView.setOnItemClickListener(mOnItemClickListener);

        return view;
    }
    
    /**
     * 当 Activity 中的 onCreate 方法执行完后调用
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only calls the base class.
        super.onActivityCreated(savedInstanceState);
    }
}
