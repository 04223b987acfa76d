// Stand-in for the JIT SDK's JitMyContentsGridFragment (the user's contents as a grid): they come
// from the camera scanners and the NFC reader, absent here, so it is a plain screen.
package com.peldavel.jitsdk.fragments;

public class JitMyContentsGridFragment extends StandInFragment {

    public static JitMyContentsGridFragment newInstance(int instance) {
        return withMode(new JitMyContentsGridFragment(), instance);
    }

    @Override
    protected String getStandInText() {
        return "My contents, grid (stand-in: contents come from the scanners and the NFC reader, absent here)";
    }
}
