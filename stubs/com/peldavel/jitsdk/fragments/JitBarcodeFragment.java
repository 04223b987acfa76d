// Stand-in for the JIT SDK's JitBarcodeFragment (camera scanner; mode 0 QR code, 1 barcode): these
// machines have no camera, so it is a plain screen naming the scanner and its mode.
package com.peldavel.jitsdk.fragments;

import android.os.Bundle;

public class JitBarcodeFragment extends StandInFragment {

    public static JitBarcodeFragment newInstance(int mode) {
        JitBarcodeFragment fragment = new JitBarcodeFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("mode", mode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String getStandInText() {
        if (getIntArgument("mode") == 1) {
            return "Barcode scanner (stand-in: no camera here)";
        }
        return "QR code scanner (stand-in: no camera here)";
    }
}
