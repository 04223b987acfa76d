// Stand-in for the JIT SDK's JitNfcFragment (NFC tag reader): these machines have no NFC device,
// so it is a plain screen naming the reader.
package com.peldavel.jitsdk.fragments;

public class JitNfcFragment extends StandInFragment {

    public static JitNfcFragment newInstance(int instance) {
        return withMode(new JitNfcFragment(), instance);
    }

    @Override
    protected String getStandInText() {
        return "NFC reader (stand-in: no NFC device here)";
    }
}
