/*
 * Shows the popup_phone layout as a cancelable dialog in the full-screen dialog style. It closes
 * when the user taps the close button or any part of the layout that does not consume the click
 * itself.
 */
package com.peldavel.vippass.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.peldavel.vippass.R;
import com.peldavel.vippass.helper.DataManager;
import com.peldavel.vippass.helper.MyStateManager;

public class PopupPhoneFragment extends DialogFragment {
    private static final String TAG = PopupPhoneFragment.class.getSimpleName();

    private MyStateManager stateManager;
    private View rootView;


    // newInstance constructor for creating fragment with arguments
    public static PopupPhoneFragment newInstance(int page) {
        PopupPhoneFragment popupFragment = new PopupPhoneFragment();
        Bundle args = new Bundle();
        args.putInt("instance", page);
        popupFragment.setArguments(args);
        return popupFragment;
    }


    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle must run before the dialog is created, which for a DialogFragment happens after
        // onCreate, so it belongs here rather than in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        setCancelable(true);

    }

    @Override
    public View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        getActivity().invalidateOptionsMenu();
        // Applies to the host activity as a whole and is not reset when the popup is dismissed.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Reused if the view is recreated, so the click listeners below are simply set again on
        // the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.popup_phone, container, false);
        }

        // Clicks on the background, or on child views that do not consume them, reach the root and
        // close the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        stateManager = ((DataManager)getActivity().getApplicationContext()).getStateManager();

        ImageButton closeBtn = rootView.findViewById(R.id.popup_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
