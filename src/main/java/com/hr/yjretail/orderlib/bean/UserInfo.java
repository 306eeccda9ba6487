/*
 * Login result. AppTestBase stores login_token under the "login_token" preference.
 */
package com.hr.yjretail.orderlib.bean;

public class UserInfo {
    public String login_token;
    public String phone_num;
}
