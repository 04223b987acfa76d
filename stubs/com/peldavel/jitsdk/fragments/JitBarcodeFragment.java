// Stand-in for the JIT SDK's JitBarcodeFragment (camera scanner; mode 0 QR code, 1 barcode): these
// machines have no camera, so it is a plain screen naming the scanner and its mode.
package com.peldavel.jitsdk.fragments;

public class JitBarcodeFragment extends StandInFragment {

    public static JitBarcodeFragment newInstance(int mode) {
        return withMode(new JitBarcodeFragment(), mode);
    }

    @Override
    protected String getStandInText() {
        if (getMode() == 1) {
            return "Barcode scanner (stand-in: no camera here)";
        }
        return "QR code scanner (stand-in: no camera here)";
    }
}
