// Stand-in for the JIT SDK's JitNfcFragment (NFC tag reader): these machines have no NFC device,
// so it is a plain screen naming the reader.
package com.peldavel.jitsdk.fragments;

import android.os.Bundle;

public class JitNfcFragment extends StandInFragment {

    public static JitNfcFragment newInstance(int instance) {
        JitNfcFragment fragment = new JitNfcFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("instance", instance);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String getStandInText() {
        return "NFC reader (stand-in: no NFC device here)";
    }
}
