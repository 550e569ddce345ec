/*
 * Shows the class's children in a three-column grid and opens a measurement dialog for a tapped
 * child in the current mode. The mode flag is flipped by the header's right-hand text and read
 * only when a dialog opens, so a change affects only dialogs opened later. Each opening points the
 * device's static listener at the new dialog. Dismissing a dialog reloads the whole list from the
 * server.
 */
package com.draroren.xqjyt.func.home.health;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.BaseActivity;
import com.draroren.xqjyt.api.TeacherApi3;
import com.draroren.xqjyt.entity.ChildrenHealthBean;
import com.draroren.xqjyt.entity.JsonGenericsSerializator;
import com.health.device.MeasureDevice;
import com.zhy.http.okhttp.callback.GenericsCallback;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

/**
 * 晨检体测：本班幼儿列表。点一个幼儿打开测量窗口，测量设备的读数填进窗口，保存后重新载入列表
 * （上次测量的值随之更新）。标题栏右侧在测体温和测身高体重之间切换。
 */
public class ChildHealthActivity extends BaseActivity {
    private final Items items = new Items();
    private final MultiTypeAdapter adapter = new MultiTypeAdapter(items);
    /**
     * true for temperature, false for height and weight. It starts true to match the initial right
     * text.
     */
    private boolean tempMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_health);
        setHeaderTitle(getIntent().getStringExtra("title"));
        setBackButton("");
        final TextView mode = setRightText(R.string.health_mode_temp);
        mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempMode = !tempMode;
                // The label is set from the new flag value, so text and mode cannot drift apart.
                mode.setText(tempMode ? R.string.health_mode_temp : R.string.health_mode_hw);
            }
        });
        // The provider's binding is extended so each cell's click opens the dialog for the child
        // bound into that cell.
        adapter.register(ChildrenHealthBean.ChildHealth.class, new ChildHealthViewProvider() {
            @Override
            protected void bindChildHealth(@NonNull ViewHolder holder, @NonNull final ChildrenHealthBean.ChildHealth child) {
                super.bindChildHealth(holder, child);
                holder.mFlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMeasure(child);
                    }
                });
            }
        });
        RecyclerView list = findViewById(R.id.rv_child_health);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);
        loadChildren();
    }

    private void openMeasure(ChildrenHealthBean.ChildHealth child) {
        // The dialog takes the mode in force at the moment of the tap.
        final ChildMeasureDialog measure = ChildMeasureDialog.getInstance().init(this, child, tempMode).show();
        measure.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal reloads the list, so the grid picks up the last measured values.
                loadChildren();
            }
        });
        // 设备的读数交给窗口
        MeasureDevice.setOnMeasureListener(new MeasureDevice.OnMeasureListener() {
            @Override
            public void onMeasure(boolean isTemp, String... values) {
                measure.recordMeasure(isTemp, values);
            }
        });
    }

    private void loadChildren() {
        TeacherApi3.loadClazzChildrenList(new GenericsCallback<ChildrenHealthBean>(new JsonGenericsSerializator()) {
            @Override
            public void onResponse(ChildrenHealthBean response, int id) {
                // Cleared before adding, so a reply with no data empties the grid instead of
                // keeping the old children.
                items.clear();
                if (response != null && response.getData() != null) {
                    items.addAll(response.getData());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On error the current items stay on screen.
                showToastById(R.string.tip_error_please_try_later);
            }
        });
    }
}
