/*
 * Holds a static, reassignable base address string for the mobile service.
 */
package com.evsaro.pos;

public class Connection {
    public static String BASE_URL = "http://192.168.1.3:8089/MobileAppService.svc/";
}
