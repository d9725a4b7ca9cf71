/*
 * Asks whether playback may continue over the mobile network. It inflates a generic dialog layout,
 * sets the is_use_3g text and binds the OK and Cancel buttons. OK asks PlayerActivity to replay
 * and Cancel finishes it; with any other host activity, both clicks do nothing.
 */
package cn.drarito.mobile.tv.playback;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.PlayerActivity;

public class Use3gDialogFragment extends Fragment implements View.OnClickListener {

    private Button okButton;
    private Button cancelButton;

    private void bindViews() {
        // Lookups go through the activity, so they search its whole view hierarchy, and the first
        // view with a matching id wins.
        TextView contentText = (TextView) getActivity().findViewById(ViewIds.content_txt);
        contentText.setText(getActivity().getString(StringResources.is_use_3g));
        okButton = (Button) getActivity().findViewById(ViewIds.btn_ok);
        cancelButton = (Button) getActivity().findViewById(ViewIds.btn_cancle);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding waits until this point because it needs getActivity() to be non-null and this
        // fragment's layout to be in the activity's hierarchy.
        bindViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btn_ok) {
            if (getActivity() != null) {
                if (getActivity() instanceof PlayerActivity) {
                    ((PlayerActivity) getActivity()).replay();
                }
            }
        } else if (id == ViewIds.btn_cancle) {
            if (getActivity() != null) {
                if (getActivity() instanceof PlayerActivity) {
                    ((PlayerActivity) getActivity()).finish();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the inflater applies no layout parameters to
        // the root of frag_dialog.
        return inflater.inflate(LayoutRes.frag_dialog, null);
    }
}
