/*
 * Settings screen that shows the app version, opens the joke screen and, after confirmation,
 * clears cached data. Clearing shows a progress dialog. A background thread then empties the
 * external cache directory and the COOK data, temp and log folders under the SD path, and clears
 * ZdpSaveDataManager. It then sends message 0 to mSettingHandler, which dismisses the dialog and
 * shows a toast. mProgressDialog is built in onCreateView, so clearing relies on that having run.
 */
package com.veltelix.family.cookbook.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltelix.family.cookbook.R;
import com.veltelix.family.cookbook.ZdpJokeActivity;
import com.veltelix.family.cookbook.app.ZdpAplication;
import com.veltelix.family.cookbook.data.ZdpSaveDataManager;
import com.veltelix.family.cookbook.util.ZdpUtils;

import java.io.File;

/**
 * ClassName:ZdpFragmentSettings
 * Function: 设置界面
 */
public class ZdpFragmentSettings extends ZdpBaseFragment {
    
    private AlertDialog mDialog;
    private ZdpProgressDialog mProgressDialog;
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The version row shares this listener but has no case, so its clicks fall to default
            // and do nothing.
            switch (v.getId()) {
            case R.id.main_setting_joke:
                startActivity(new Intent(getActivity(), ZdpJokeActivity.class));
                break;
                
            case R.id.main_setting_clear:  //确认是否清除？
                // A new dialog is built on each click and stored in mDialog, which both button
                // handlers then dismiss.
                mDialog = new AlertDialog.Builder(getActivity()).create();
                mDialog.show();
                // Set after show because AlertDialog installs its own content when first shown,
                // which would replace a layout set earlier.
                mDialog.setContentView(R.layout.alter_dialog_view);
                ((TextView)mDialog.getWindow().findViewById(R.id.alter_dialog_message)).setText("确定清除缓存数据?");
                
                mDialog.getWindow().findViewById(R.id.alter_dialog_btn_sure).setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        clearData();
                    }
                });
                
                mDialog.getWindow().findViewById(R.id.alter_dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                
                break;

            default:
                break;
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_settings_fragment, container, false);

        view.findViewById(R.id.main_setting_version).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.main_setting_joke).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.main_setting_clear).setOnClickListener(mOnClickListener);
        
        String version = ZdpAplication.getInstance().getPackageInfo().versionName;
        TextView vertext = (TextView) view.findViewById(R.id.main_setting_version_text);
        vertext.setText(version);

        mProgressDialog = new ZdpProgressDialog(getActivity(), "正在清除..");
        
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }
    
    private void clearData() {  //清除缓存数据
        mProgressDialog.show();
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                // Only the directory's contents are removed; deletFile keeps the directory itself.
                deletFile(getActivity().getExternalCacheDir()); //删除缓存目录
                
                // Each COOK folder is emptied only if it exists; for a missing folder deletFile
                // would also return early, since listFiles gives null.
                String path = ZdpAplication.getInstance().getSDPath() + "/" + "COOK/data/";
                File cacheDir = new File(path);
                if (cacheDir.exists()) {
                    deletFile(cacheDir);
                }
                
                path = ZdpAplication.getInstance().getSDPath() + "/" + "COOK/temp/";
                cacheDir = new File(path);
                if (cacheDir.exists()) {
                    deletFile(cacheDir);
                }
                
                path = ZdpAplication.getInstance().getSDPath() + "/" + "COOK/log/";
                cacheDir = new File(path);
                if (cacheDir.exists()) {
                    deletFile(cacheDir);
                }
                
                ZdpSaveDataManager.getInstance().clearData();  //清除保存的数据
                
                // Hands control back to the handler's thread; this worker thread touches no UI.
                mSettingHandler.sendEmptyMessage(0);
            }
        }).start();
        
    }
    
    /**
     * Deletes the entries of a directory, emptying subfolders first, and keeps the directory
     * itself. A null or non-listable file does nothing.
     */
    private void deletFile(File file) {
        if (file == null) {
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            // Children are emptied first because File.delete fails on a non-empty directory; for
            // a/b/c.txt, deletFile(a) first removes c.txt, then b. The return values of delete are
            // ignored.
            deletFile(files[i]);
            files[i].delete();
        }
    }
    
    /**
     * Created as a field, so it is bound to the looper of the thread that builds the fragment;
     * message 0 is the only one handled.
     */
    private Handler mSettingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what) {
            case 0:
                mProgressDialog.dismiss();
                ZdpUtils.showToast(getActivity(), "缓存清除成功");
                break;
                
            default:
                break;
            }
        };
    };
}
