// Stand-in for the JIT SDK's PrivacyListener: the outcome of JitPrivacyFragment.
package com.peldavel.jitsdk;

public interface PrivacyListener {
    void OnSuccess(String userToken);
    void OnFailure();
}
