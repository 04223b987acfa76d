// Stand-in for the JIT SDK's ApiListener: the answer of a call to the SDK's backend.
package com.peldavel.jitsdk;

import com.peldavel.jitsdk.helper.ApiResponse;

public interface ApiListener {
    void OnSuccess(ApiResponse result);
    void OnFailure(ApiResponse error);
}
