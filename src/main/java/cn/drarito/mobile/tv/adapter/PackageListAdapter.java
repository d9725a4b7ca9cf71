/*
 * Shows ScheduleItem entries as package rows with an icon, name, order and expiry dates, price,
 * status and a flag view. The caller supplies the list. getView inflates rows once and reuses them
 * through an ItemHolder tag, then fills each text from a format string resource.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarito.c.c.a.a.model.ScheduleItem;
import cn.drarito.device.time.DateFormats;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;

import com.bumptech.glide.Glide;

import java.util.List;

public class PackageListAdapter extends BaseAdapter {
    private List items;
    private Context context;

    public PackageListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * No null check here, though getCount treats a null list as empty; a null list shows no rows,
     * so this is not called then.
     */
    public ScheduleItem getItemAt(int position) {
        return (ScheduleItem) items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            holder = new ItemHolder(this);
            // The holder names differ from the view ids: title, time and status go to name, order
            // and expiry; titleWhite and timeWhite go to price and status; titleBlue goes to
            // fast-expiry.
            convertView = LayoutInflater.from(context).inflate(LayoutRes.package_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(ViewIds.package_icon);
            holder.title = (TextView) convertView.findViewById(ViewIds.package_name);
            holder.time = (TextView) convertView.findViewById(ViewIds.package_order);
            holder.status = (TextView) convertView.findViewById(ViewIds.package_expiry);
            holder.titleWhite = (TextView) convertView.findViewById(ViewIds.package_price);
            holder.timeWhite = (TextView) convertView.findViewById(ViewIds.package_status);
            holder.titleBlue = (TextView) convertView.findViewById(ViewIds.package_fast_expiry);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        ScheduleItem item = (ScheduleItem) items.get(position);

        // The subtitle is used as the icon image URL.
        String poster = item.getSubtitle();
        // Clears the recycled icon so a row with no URL shows no leftover image.
        holder.icon.setImageBitmap(null);
        if (poster != null) {
            Glide.with(context).load(poster).into(holder.icon);
        }
        // Each line puts one value into a resource format string, for example the description into
        // package_name.
        holder.title.setText(String.format(context.getString(StringResources.package_name), item.getDescription()));
        // Start and end times are formatted with the slash date pattern from DateFormats.
        holder.time.setText(String.format(context.getString(StringResources.package_order), DateFormats.slashDate().format(item.getStartTime())));
        holder.status.setText(String.format(context.getString(StringResources.package_expiry_time), DateFormats.slashDate().format(item.getEndTime())));
        holder.titleWhite.setText(String.format(context.getString(StringResources.package_price), item.getCategory()));
        holder.timeWhite.setText(String.format(context.getString(StringResources.package_status), item.getTagline()));

        // The fast-expiry view is set both ways because rows are recycled.
        if (item.isLive())
            holder.titleBlue.setVisibility(View.VISIBLE);
        else
            holder.titleBlue.setVisibility(View.GONE);
        return convertView;
    }
}
