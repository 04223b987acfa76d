// Shared base of the stand-ins for the JIT SDK's device screens (scanners, NFC reader, contents):
// a plain screen saying in a TextView what it stands for.
package com.peldavel.jitsdk.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class StandInFragment extends Fragment {

    protected abstract String getStandInText();

    // newInstance of each screen: the mode (or instance) it was opened in.
    protected static <T extends StandInFragment> T withMode(T fragment, int mode) {
        Bundle arguments = new Bundle();
        arguments.putInt("mode", mode);
        fragment.setArguments(arguments);
        return fragment;
    }

    protected int getMode() {
        return getArguments().getInt("mode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(getActivity());
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        text.setBackgroundColor(Color.WHITE);
        text.setTextColor(Color.rgb(33, 33, 33));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setGravity(Gravity.CENTER);
        text.setPadding(padding, padding, padding, padding);
        text.setClickable(true);
        text.setText(getStandInText());
        return text;
    }
}
