/*
 * Base fragment that stores the host activity and one reusable Toast in onCreate. It gives
 * subclasses helpers for toasts, the UI language, RecyclerView setup and runtime permission
 * requests. These fields are filled only in onCreate, so the helpers depend on it having run
 * first. Both showToast overloads reuse the single Toast, so a new message replaces the current
 * text instead of stacking.
 */
package com.draroren.xqjyt.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.Toast;

import com.draroren.xqjyt.utility.SettingsLauncher;
import com.draroren.xqjyt.utility.ItemClickCallbacks;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

public class BaseFragment extends Fragment {
    protected Toast toast;
    protected Context context;
    protected Activity activity;
    protected AlertDialog permissionDialog;

    /**
     * Returns the language code of the current configuration locale, for example "zh" for a
     * Chinese locale. It needs the fragment attached so that getResources works.
     */
    protected String currentLanguage() {
        Locale locale = getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        context = getActivity();
        activity = getActivity();
    }

    /**
     * Toast消息提示
     *
     * @param msg
     */
    protected void showToast(String msg) {
        toast.setText(msg);
        toast.show();
    }

    protected void showToast(int resid) {
        toast.setText(resid);
        toast.show();
    }

    /**
     * 配置RecyclerView
     *
     * @param recyclerView
     * @param refreshListener
     * @param adapter
     */
    protected void setupRecyclerView(SuperRecyclerView recyclerView, SwipeRefreshLayout.OnRefreshListener refreshListener, MultiTypeAdapter adapter, RecyclerView.LayoutManager layoutManager, ItemClickCallbacks.OnItemClickCallback itemClickCallback) {
        // A null refreshListener skips both the listener and the spinner colors, so the list gets
        // no pull-to-refresh.
        if (refreshListener != null) {
            recyclerView.setRefreshListener(refreshListener);
            recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                    android.R.color.holo_green_light, android.R.color.holo_red_light);
        }
        // With no layoutManager given, a vertical LinearLayoutManager on the host activity is
        // used. The manager is set before the adapter.
        if (layoutManager != null) {
            recyclerView.setLayoutManager(layoutManager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        recyclerView.setAdapter(adapter);
        if (itemClickCallback != null) {
            recyclerView.addOnItemTouchListener(itemClickCallback);
        }

    }

    /**
     * 必须权限设置
     */
    protected Observable<Boolean> requestPermission(final String desc, String... permissions) {
        //监听返回键
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes only the first BACK press (repeat count 0). Other keys and repeats
                // return false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        // Builds the dialog and stores it in permissionDialog but does not show it here. The
        // positive button opens this app's settings page; the negative button only shows a toast
        // that names desc.
        permissionDialog = new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage(desc + "为必选项，开通后方可正常使用APP,请在设置中开启。")
                .setOnKeyListener(keylistener)
                .setCancelable(false)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SettingsLauncher.openAppSettings(activity);
                    }
                })
                .setNegativeButton("结束", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showToast(desc + "权限未开启，不能使用该功能！");
                    }
                })
                .create();

        // Returns the RxPermissions request stream. With request, it emits one value, which is
        // true only when every listed permission is granted.
        return new RxPermissions(activity).request(permissions);
    }
}
