/*
 * The device registration's answer, with the common status and message.
 */
package com.telretix.app.response.device;

import com.telretix.app.response.login.CommonBaseResponse;

public class RegisterDeviceResponse extends CommonBaseResponse {
}
