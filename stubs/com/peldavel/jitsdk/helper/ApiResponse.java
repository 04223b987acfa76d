// Stand-in for the JIT SDK's ApiResponse: the backend's result or error code.
package com.peldavel.jitsdk.helper;

public class ApiResponse {
    public String Result;
    public Double ErrorCode;

    public ApiResponse(String result, Double errorCode) {
        Result = result;
        ErrorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ApiResponse{Result=" + Result + ", ErrorCode=" + ErrorCode + "}";
    }
}
