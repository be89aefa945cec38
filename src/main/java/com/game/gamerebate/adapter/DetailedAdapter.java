/*
 * Binds Invitation rows through DetailedHolder on top of the GameBaseAdapter list. A non-null list
 * passed to the constructor goes to setList and is also kept in appList. getView inflates
 * detailed_item only when no recycled view is offered, stores the holder in the view's tag, and
 * binds the element at the row's position from appList.
 */
package com.game.gamerebate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.game.gamerebate.R;
import com.game.gamerebate.adapter.holder.DetailedHolder;
import com.game.gamerebate.entity.Invitation;

import java.util.LinkedList;
import java.util.List;

public class DetailedAdapter extends GameBaseAdapter<Invitation> {

    Context context;
    LinearLayout tag_all;
    List<Invitation> appList;


    /**
     * appList is read directly by getView, so the rows shown come from this reference.
     */
    public DetailedAdapter(final Context context, List<Invitation> appList) {
        this.context = context;
        this.appList = appList;
        if (appList != null) setList(appList);
        else new LinkedList<Invitation>();
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        DetailedHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout
                    .detailed_item, null);
            holder = new DetailedHolder(convertView,context);
            convertView.setTag(holder);
        } else holder = (DetailedHolder) convertView.getTag();
        if (holder != null) {

            holder.update(appList.get(position));
        }

        return convertView;

    }

}
