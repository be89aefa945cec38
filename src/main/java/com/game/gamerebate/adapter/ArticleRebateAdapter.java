/*
 * Binds ApplyRebate items to list rows through ArticleRebateHolder, on top of the GameBaseAdapter
 * list. When a RefreshListview is given, the constructor also installs a click handler that opens
 * WebViewActivity2 on the article page for the tapped item's id, with a fixed page title.
 */
package com.game.gamerebate.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.game.gamerebate.R;
import com.game.gamerebate.activity.WebViewActivity2;
import com.game.gamerebate.adapter.holder.ArticleRebateHolder;
import com.game.gamerebate.entity.ApplyRebate;
import com.game.gamerebate.view.RefreshListview;

import java.util.LinkedList;
import java.util.List;

public class ArticleRebateAdapter extends GameBaseAdapter<ApplyRebate> {


    ListView lv1;

    Context contexts;
    List<ApplyRebate> appList;

    /**
     * Keeps its own reference to appList, which getView reads from, and also hands a non-null list
     * to setList.
     */
    public ArticleRebateAdapter(final Context context, List<ApplyRebate>
            appList, RefreshListview listview) {
        contexts = context;
        this.appList = appList;
        if (appList != null) setList(appList);
        else new LinkedList<ApplyRebate>();
        if(listview!=null) {
            listview.setOnItemClickListener(new AdapterView
                    .OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The ListView resolves the clicked position through its adapter. The item's
                    // id is appended as the aString query parameter of the article URL.
                    ApplyRebate applyRebate = (ApplyRebate) parent
                            .getItemAtPosition(position);
                    Intent intent = new Intent();
                    intent.setClass(contexts, WebViewActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url",
                            "https://www.rebate-app.example/Api.php/Home/Article/articleshow?aString="
                                    + applyRebate.getId());
                    bundle.putString("title", "活动介绍");
                    intent.putExtras(bundle);
                    contexts.startActivity(intent);
                }
            });
        }
    }


    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // Inflates a row and its holder only when no recycled view is offered; a recycled view's
        // holder is taken back from its tag.
        ArticleRebateHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(contexts, R.layout
                    .rebate_list_html, null);
            holder = new ArticleRebateHolder(convertView, contexts);
            convertView.setTag(holder);
        } else holder = (ArticleRebateHolder) convertView.getTag();
        // The row is bound from this adapter's appList field at the given position.
        if (holder != null) holder.update(position, appList.get(position));
        return convertView;
    }
}
