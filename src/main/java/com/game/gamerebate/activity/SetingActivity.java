/*
 * Builds the settings screen from repeated row layouts and handles two live actions. One is a push
 * switch whose state is saved under the "MIPUSH" flag; the other is a cache row that shows the
 * current cache size and clears the cache when tapped. onCreate reads the saved flag before
 * calling initView, because initView uses it to set the switch's starting state.
 */
package com.game.gamerebate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.utils.DataCleanManager;
import com.game.gamerebate.utils.OtherUtils;

public class SetingActivity extends BaseActivity {
    TextView pushview;
    TextView promptview;
    TextView deleteview;
    TextView picview;
    TextView cacheview;
    TextView cachecontent;
    TextView pushcontent;
    TextView promptcontent;
    TextView piccontent;
    CheckBox pushcb;
    CheckBox promptcb;
    CheckBox deletecb;
    CheckBox piccb;
    CheckBox cachecb;
    boolean isPushEnabled;
    String totalCacheSize,clearedCacheSize;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContextView(R.layout.activity_seting);
        setColumnText(R.string.managerset);
        isPushEnabled = OtherUtils.getBooleanDate("MIPUSH");
        initView();
    }

    private void initView() {
        // Every settings row reuses the same item layout. Its title, content and switch are found
        // by locating the row by its own id first, then the shared child id inside it.
        pushview = (TextView) findViewById(R.id.seting_push).findViewById(R.id.manager_system_set_item_title_tv);
        pushview.setText(R.string.seting_3);
        pushcontent = (TextView) findViewById(R.id.seting_push).findViewById(R.id.manager_system_set_item_content_tv);
        pushcontent.setText(R.string.seting_4);
        pushcontent.setVisibility(View.VISIBLE);
        pushcb = (CheckBox) findViewById(R.id.seting_push).findViewById(R.id.manager_system_set_switch_button);
        if (isPushEnabled){
            pushcb.setChecked(true);
        }else {
            pushcb.setChecked(false);
        }
        // Each toggle writes the new state to storage through OtherUtils, so the choice persists
        // across launches. setChecked above runs before this listener is attached, so the starting
        // state triggers no toast and no write.
        pushcb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPushEnabled = isChecked;
                if (!isPushEnabled) {
                    Toast.makeText(getApplicationContext(), "您关闭了消息推送", Toast.LENGTH_SHORT).show();
                    OtherUtils.setBooleanDate("MIPUSH", false);
                } else {
                    Toast.makeText(getApplicationContext(), "更多返利信息,马上送达", Toast.LENGTH_SHORT).show();
                    OtherUtils.setBooleanDate("MIPUSH", true);

                }
            }
        });
        deleteview = (TextView) findViewById(R.id.seting_delete).findViewById(R.id.manager_system_set_item_title_tv);
        deleteview.setText(R.string.seting_5);
        deletecb = (CheckBox) findViewById(R.id.seting_delete).findViewById(R.id.manager_system_set_switch_button);
        // The delete and picture switches get fixed starting states each time the screen opens; no
        // listener is attached to them here.
        deletecb.setChecked(true);
        picview = (TextView) findViewById(R.id.seting_pic).findViewById(R.id.manager_system_set_item_title_tv);
        picview.setText(R.string.seting_6);
        piccontent = (TextView) findViewById(R.id.seting_pic).findViewById(R.id.manager_system_set_item_content_tv);
        piccontent.setText(R.string.seting_7);
        piccontent.setVisibility(View.VISIBLE);
        piccb = (CheckBox) findViewById(R.id.seting_pic).findViewById(R.id.manager_system_set_switch_button);
        piccb.setChecked(false);
        LinearLayout seting_cache = (LinearLayout) findViewById(R.id.seting_cache);
        cacheview = (TextView) seting_cache.findViewById(R.id.manager_system_set_item_title_tv);
        cacheview.setText(R.string.seting_8);
        cachecontent = (TextView) seting_cache.findViewById(R.id.manager_system_set_item_content_tv);
        // If reading the size throws, totalCacheSize stays null, and the label is given that null.
        try {
            totalCacheSize = DataCleanManager.getTotalCacheSize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        cachecontent.setText(totalCacheSize);
        seting_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is re-read at tap time so the toast reports what is about to be
                // cleared, not the figure from when the screen opened. If this read fails, the
                // toast reuses the value stored by the previous tap, which is null on the first
                // tap.
                try {
                    clearedCacheSize = DataCleanManager.getTotalCacheSize(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The toast and the label change run only if clearing returns without
                    // throwing; a failed clear leaves the old size on screen.
                    DataCleanManager.clearAllCache(getApplicationContext());
                    Toast.makeText(getApplicationContext(),"本次共清理"+clearedCacheSize, Toast.LENGTH_SHORT).show();
                    cachecontent.setText(R.string.seting_9);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
