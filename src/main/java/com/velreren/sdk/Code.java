/*
 * Status codes for bridge replies. OK, PAY_SUCCESS and LOGIN_SUCCESS share 200, and the three
 * failure codes share 500.
 */
package com.velreren.sdk;

public interface Code {
    int ERROR = -1;
    int OK = 200;
    int FAIL = 500;
    int PAY_SUCCESS = 200;
    int PAY_FAIL = 500;
    int PAY_CANCEL = 201;
    int LOGIN_SUCCESS = 200;
    int LOGIN_FAIL = 500;
    int SDK_NOT_FOUND = 301;
    int CMD_NOT_FOUND = 300;
}
