/*
 * Turns the owner's menuGroups, a list of item groups, into one flat list of settings rows, each
 * bound to a ConfigItem. Each lookup walks the groups in order, adding up sizes until the position
 * falls inside one, so getCount, getConfigItem and getItemBackground all depend on the same
 * menuGroups contents. A row's background follows its place in its group, and the spacing and
 * divider views follow the background. The parental row also shows a switch icon read from
 * ParentalStore.
 */
package cn.drarito.mobile.tv.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.download.ParentalStore;

import java.util.List;

class ConfigAdapter extends BaseAdapter {
    final MyTvFragment owner;
    private Context context;
    private LayoutInflater inflater;

    ConfigAdapter(MyTvFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Maps a flat position to its item; e.g. with group sizes 2 and 3, position 3 skips the first
     * group (2 > 3 is false, count becomes 2) and returns index 3 - 2 = 1 of the second group.
     */
    public ConfigItem getConfigItem(int position) {
        int count = 0;
        ConfigItem result = null;

        for (List<ConfigItem> group : owner.menuGroups) {
            if (group.size() + count > position) {
                result = group.get(position - count);
                break;
            } else {
                count += group.size();
            }
        }

        assert (result != null);
        return result;
    }

    /**
     * Chooses the selector by offset inside the group: a lone item gets all, offset 0 gets head,
     * the last offset gets foot and the rest get body, so a group of 3 gives head, body, foot.
     */
    public int getItemBackground(int position) {
        int count = 0;
        int result = DrawableResources.config_bg_all_selector;

        for (List<ConfigItem> group : owner.menuGroups) {
            if (group.size() + count > position) {
                int offset = position - count;
                if (group.size() == 1) {
                    result = DrawableResources.config_bg_all_selector;
                } else if (offset == 0) {
                    result = DrawableResources.config_bg_head_selector;
                } else if (offset - group.size() == -1) {
                    result = DrawableResources.config_bg_foot_selector;
                } else {
                    result = DrawableResources.config_bg_body_selector;
                }
                break;
            } else {
                count += group.size();
            }
        }

        return result;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (List<ConfigItem> group : owner.menuGroups)
            count += group.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getConfigItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ConfigItem item = getConfigItem(position);
        View itemView = null;
        // A new row is inflated on each call instead of recycling contentView, so every visibility
        // change below starts from the layout defaults.
        itemView = inflater.inflate(LayoutRes.config_item, null);
        TextView title = (TextView) itemView
                .findViewById(ViewIds.config_item_title);
        ImageView img = (ImageView) itemView
                .findViewById(ViewIds.config_item_img);
        View line = itemView.findViewById(ViewIds.config_item_line);
        int currentBg = getItemBackground(position);

        // config_bg_head_selector and config_bg_all_selector 比 config_bg_foot_selector
        // 在前，所以要补一个item间隔
        if (position != 0
                && (currentBg == DrawableResources.config_bg_all_selector || currentBg == DrawableResources.config_bg_head_selector)) {
            itemView.findViewById(ViewIds.config_item_interval).setVisibility(
                    View.VISIBLE);
        }

        if (currentBg == DrawableResources.config_bg_foot_selector) {
            // A foot row closes its group, so its bottom divider is hidden.
            line.setVisibility(View.GONE);
        }

        itemView.findViewById(ViewIds.config_item_background)
                .setBackgroundResource(currentBg);
        if (item.summary != null) {
            TextView data = ((TextView) itemView
                    .findViewById(ViewIds.config_item_data));
            data.setText(item.summary);
        }

        // for parental item
        if (item.titleRes == StringResources.mytv_parental_txt) {
            ImageView icon = (ImageView) itemView
                    .findViewById(ViewIds.config_item_icon);
            // Read from ParentalStore on every bind, so refreshing the list picks up a toggled
            // setting.
            if (ParentalStore.getInstance(context)
                    .isPublicParentalEnabled()) {
                icon.setImageDrawable(owner.getResources().getDrawable(
                        DrawableResources.switch_on));
            } else {
                icon.setImageDrawable(owner.getResources().getDrawable(
                        DrawableResources.switch_off));
            }
        }

        // owner.context is cast to Activity here, so it must be one.
        img.setImageDrawable(((Activity) owner.context).getResources().getDrawable(item.iconRes));
        title.setText(item.titleRes);
        // Stores the bound item on the row so code holding the view can read it back with
        // getTag().
        itemView.setTag(item);
        return itemView;
    }

}
