/*
 * Builds address rows that slide sideways to reveal edit and delete actions. Each row is a
 * horizontal scroll view whose left content is stretched to the screen width, which pushes the
 * actions just off screen. A touch listener snaps the row fully open or closed on release, and
 * every bind scrolls the row back to closed.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.jingxiang.interfaces.OnDataNotice;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.widget.CustomHorizontalScrollview;

import java.util.List;

/**地址管理列表Adapter
 */

public class HTVAddressManagerAdapter extends BaseAdapter {

    /**
     * May be null. getCount then reports zero rows.
     */
    private List<String> list;
    private Context mContext;
    private OnDataNotice mOnNotice;

    public HTVAddressManagerAdapter(Context context, List<String> list, OnDataNotice onDataNotice) {
        this.mContext = context;
        this.list = list;
        this.mOnNotice = onDataNotice;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // With a null list, the count is zero, so the list never asks for an item.
        return list != null ? list.get(i) : Integer.valueOf(0);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_htv_address_manager, null);
            viewHolder = new ViewHolder();
            viewHolder.hsl_content = (CustomHorizontalScrollview) view.findViewById(R.id.hsl_content);
            viewHolder.ll_left_content = (LinearLayout) view.findViewById(R.id.ll_left_content);
            // The title view is looked up with an id from io.rong.imkit.R rather than the app's
            // own R.
            viewHolder.tv_title = (TextView) view.findViewById(io.rong.imkit.R.id.tv_title);
            viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            viewHolder.tv_edit = (TextView) view.findViewById(R.id.tv_edit);
            viewHolder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            view.setTag(viewHolder);
            // the touch listener reads the holder from the scroll view itself
            viewHolder.hsl_content.setTag(viewHolder);
            // Making the left part exactly one screen wide means that at scrollX 0 the row looks
            // like a plain item, with edit and delete entirely to the right.
            viewHolder.ll_left_content.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels;
        } else {
            viewHolder= (ViewHolder) view.getTag();
        }
        // A new listener is set on every bind and replaces the previous one. It reads the holder
        // from the touched view's tag, not from this call.
        viewHolder.hsl_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A press first slides the row closed, then returns false so the scroll view
                    // still handles the drag itself.
                    case MotionEvent.ACTION_DOWN:
                        if (v != null) {
                            ViewHolder vh = (ViewHolder) v.getTag();
                            vh.hsl_content.smoothScrollTo(0,0);
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        return false;
                }
                // Only ACTION_UP reaches here, because every other action has already returned.
                ViewHolder vh = (ViewHolder) v.getTag();
                int scrollXLength = vh.hsl_content.getScrollX();
                // The open width is twice the delete button's width, on the basis that edit and
                // delete are equal. For example, a 120 px delete gives width 240 and a threshold
                // of 60. Releasing at scrollX 50 snaps closed, and releasing at 70 snaps open to
                // 240.
                int width = vh.tv_delete.getWidth() * 2;
                if (scrollXLength < width / 4) {
                    vh.hsl_content.smoothScrollTo(0, 0);
                } else {
                    vh.hsl_content.smoothScrollTo(width, 0);
                }
                // Returning true consumes the release, so only the snap above decides where the
                // row settles.
                return true;
            }
        });
        // A recycled row may have been left open, so it is reset without animation before it is
        // shown for a new position.
        if (viewHolder.hsl_content.getScrollX() != 0) {
            viewHolder.hsl_content.scrollTo(0, 0);
        }
        return view;
    }

    public class ViewHolder {
        private CustomHorizontalScrollview hsl_content;
        private LinearLayout ll_left_content;
        private TextView tv_title;
        private TextView tv_address;
        private TextView tv_edit;
        private TextView tv_delete;
    }
}
