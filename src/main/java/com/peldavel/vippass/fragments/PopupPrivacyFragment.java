/*
 * Shows the privacy HTML from the raw resources in a web view inside a cancelable full-screen
 * dialog. onCreate sets the full-screen style before the dialog exists, and onCreateView reads
 * R.raw.privacy into a string and loads it. onStart then stretches the dialog window to fill the
 * screen. The close button dismisses it, and setCancelable(true) also lets the back key do so.
 */
package com.peldavel.vippass.fragments;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.peldavel.vippass.R;
import com.peldavel.vippass.helper.DataManager;
import com.peldavel.vippass.helper.MyStateManager;

import java.io.IOException;
import java.io.InputStream;

public class PopupPrivacyFragment extends DialogFragment {
    private static final String TAG = PopupPrivacyFragment.class.getSimpleName();

    private MyStateManager stateManager;
    private View rootView;


    // newInstance constructor for creating fragment with arguments
    public static PopupPrivacyFragment newInstance(int page) {
        PopupPrivacyFragment popupFragment = new PopupPrivacyFragment();
        Bundle args = new Bundle();
        args.putInt("instance", page);
        popupFragment.setArguments(args);
        return popupFragment;
    }


    @Override
    public void onStart()
    {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is shown embedded rather than as a dialog; when it
        // is a dialog, the dialog exists by onStart, so the window can be sized here.
        if (dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Makes the window fill the screen in both directions whatever the layout's own size.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        setCancelable(true);

    }

    @Override
    public View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        getActivity().invalidateOptionsMenu();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.popup_webview, container, false);
        }

        stateManager = ((DataManager)getActivity().getApplicationContext()).getStateManager();


        WebView webView = rootView.findViewById(R.id.popup_webview);

        String text = "";
        try {
            InputStream input = getResources().openRawResource (R.raw.privacy);
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            // Decodes with the platform default charset, while the web view is told utf-8.
            text = new String (buffer);
            input.close();
        } catch (IOException e) {
            // On failure the stack trace is printed and text stays empty, so the web view shows a
            // blank page.
            e.printStackTrace();
        }
        // With a null base URL the page loads as about:blank, so relative references in the HTML
        // have no location to resolve against.
        webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);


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
