// Stand-in for the JIT SDK's privacy screen: shows the privacy terms; accepting creates the
// account linked to the social token (JitSDK.SignupSocial) and signs it in, declining gives up.
// Either way the screen closes.
package com.peldavel.jitsdk.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldavel.jitsdk.ApiListener;
import com.peldavel.jitsdk.JitSDK;
import com.peldavel.jitsdk.PrivacyListener;
import com.peldavel.jitsdk.helper.ApiResponse;

public class JitPrivacyFragment extends Fragment {
    private PrivacyListener listener;

    public static JitPrivacyFragment newInstance(String companyId, boolean editable, String name, String surname, String facebookToken, String googleToken, String birthDate, PrivacyListener listener) {
        JitPrivacyFragment fragment = new JitPrivacyFragment();
        Bundle args = new Bundle();
        args.putString("companyId", companyId);
        args.putString("facebookToken", facebookToken);
        args.putString("googleToken", googleToken);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = JitSDK.getInstance(getActivity()).getPixelFromDp(16);
        layout.setPadding(padding, padding, padding, padding);

        TextView terms = new TextView(getActivity());
        terms.setTextColor(Color.BLACK);
        terms.setText("Privacy terms\n\nTo create your account we keep your email, the link to the social account you signed in with and this device's push token. You can ask for them to be deleted at any time.");
        layout.addView(terms);

        Button accept = new Button(getActivity());
        accept.setText("Accept");
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JitSDK.getInstance(getActivity()).SignupSocial(getArguments().getString("facebookToken"), getArguments().getString("googleToken"), new ApiListener() {
                    @Override
                    public void OnSuccess(ApiResponse result) {
                        close();
                        listener.OnSuccess(result.Result);
                    }

                    @Override
                    public void OnFailure(ApiResponse error) {
                        close();
                        listener.OnFailure();
                    }
                });
            }
        });
        layout.addView(accept);

        Button decline = new Button(getActivity());
        decline.setText("Decline");
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                listener.OnFailure();
            }
        });
        layout.addView(decline);
        return layout;
    }

    private void close() {
        getFragmentManager().popBackStack();
    }
}
