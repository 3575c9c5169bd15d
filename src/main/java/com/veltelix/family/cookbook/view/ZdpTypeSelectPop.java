/*
 * Full-screen popup holding a grid of types, which setType fills. Tapping an item reports its name
 * and url to OnSelectTypeListener, if one is set, and always closes the popup. The grid starts
 * empty because the adapter is built with null data.
 */
package com.veltelix.family.cookbook.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.veltelix.family.cookbook.R;
import com.veltelix.family.cookbook.adapter.ZdpTypeSelectAdapter;
import com.veltelix.family.cookbook.data.ZdpItemInfo;

import java.util.List;

/**
 * The suppression covers the FILL_PARENT constant and the no-argument BitmapDrawable constructor,
 * both deprecated.
 */
@SuppressWarnings("deprecation")
public class ZdpTypeSelectPop extends PopupWindow {
    
    private View mView;
    private GridView mGridView;
    private ZdpTypeSelectAdapter mAdapter;
    
    private OnSelectTypeListener mListener;
    
    public ZdpTypeSelectPop(Context context) {
        
        mView = LayoutInflater.from(context).inflate(R.layout.popwindow_type_select, null);
        
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        
        setAnimationStyle(R.style.PopupAnimation);  //设置动画
        
        // The popup needs a background drawable to close on outside touches and the back key; this
        // empty one draws nothing.
        setBackgroundDrawable(new BitmapDrawable());//设置背景
        
        setFocusable(true);  //设置可以获取焦点
        setOutsideTouchable(true); //设置可以外部点击
        
        setContentView(mView);
        
        update();
        
        mGridView = (GridView) mView.findViewById(R.id.pop_type_select);
        mAdapter = new ZdpTypeSelectAdapter(context, null);
        mGridView.setAdapter(mAdapter);
        // mOnItemClickListener is declared below, but as a field initializer it is already set
        // before the constructor body runs.
        mGridView.setOnItemClickListener(mOnItemClickListener);
        
    }
    
    public void setType(List<ZdpItemInfo> type) {
        mAdapter.setData(type);
    }
    
    @Override
    public View getContentView() {
        return mView;
    }
    
    public void setListener(OnSelectTypeListener listener) {
        mListener = listener;
    }
    
    public interface OnSelectTypeListener {
        void OnTypeSelect(String name, String url);
    }
    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            
            if(mListener != null) {
                // Items must be ZdpItemInfo, as supplied through setType.
                String name = ((ZdpItemInfo)mAdapter.getItem(position)).getName();
                String url = ((ZdpItemInfo)mAdapter.getItem(position)).getUrl();
                mListener.OnTypeSelect(name, url);
            }
            
            ZdpTypeSelectPop.this.dismiss();

        }
    };
}
