package com.solrelor.msdk.framework.core;

/**
 * Values run from 100 to 125 with no gaps. Callers compare by value, so any new code needs a
 * number not already used.
 */
public interface ResponseCode {
    // INIT
    int INIT_SUCCESS = 100;
    int INIT_ERROR = 101;

    // LOGIN
    int LOGIN_SUCCESS = 102;
    int LOGIN_ERROR = 103;

    int LOGIN_CANCEL = 104;

    //LOGIN WITHOUT INTERFACE
    int GET_LOGIN_TICKET_SUCCESS = 105;
    int GET_LOGIN_TICKET_ERROR = 106;

    //REGISTER
    int REGISTER_SUCCESS = 107;
    int REGISTER_ERROR = 108;
    int REGISTER_CANCEL = 109;

    //PHONE REGISTER
    int PHONE_REGISTER_SUCCESS = 110;
    int PHONE_REGISTER_ERROR = 111;
    //GET CAPTCHA
    int GET_PHONE_REGISTER_CAPTCHA_SUCCESS = 112;
    int GET_PHONE_REGISTER_CAPTCHA_ERROR = 113;

    //ACCOUNT REGISTER
    int ACCOUNT_REGISTER_SUCCESS = 114;
    int ACCOUNT_REGISTER_ERROR = 115;


    //SEND CAPTCHA
    int SEND_CAPTCHA_SUCCESS = 116;
    int SEND_CAPTCHA_ERROR = 117;

    //CHANGE PASSWORD
    int CHANGE_PASSWORD_SUCCESS = 118;
    int CHANGE_PASSWORD_ERROR = 119;
    int CHANGE_PASSWORD_CANCEL = 120;

    //PAY
    int PAY_SUCCESS = 121;
    int PAY_ERROR = 122;
    int PAY_CANCEL = 123;

    //ACCOUNT BIND REGISTER
    int ACCOUNT_BIND_REGISTER_SUCCESS = 124;

    //PHONE BIND REGISTER
    int PHONE_BIND_REGISTER_SUCCESS = 125;
}
