package com.lm.share.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lm.share.R;

/**
 * Two ways to share a video to WeChat, offered over the editor: option 1001 or 1002 goes to the
 * listener, a tap outside closes it.
 */
public class ShareOptionDialog extends Fragment {
    private OnOptionSelectedListener optionSelectedListener;
    private boolean created;

    public void setOptionSelectedListener(OnOptionSelectedListener listener) {
        optionSelectedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.share_option_dialog, container, false);
        root.findViewById(R.id.share_option_video).setOnClickListener(optionClick(1001));
        root.findViewById(R.id.share_option_file).setOnClickListener(optionClick(1002));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        created = true;
        return root;
    }

    private View.OnClickListener optionClick(final int optionId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (optionSelectedListener != null) {
                    optionSelectedListener.onOptionSelected(optionId);
                }
            }
        };
    }

    /** Whether the dialog's view is up. */
    public boolean isCreated() {
        return created;
    }

    /**
     * Closes the dialog by popping it from its back stack.
     */
    public void finish() {
        created = false;
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(toString(), android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Told which option was picked.
     */
    public interface OnOptionSelectedListener {
        void onOptionSelected(int optionId);
    }
}
