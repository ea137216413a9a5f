/*
 * Names the refund call's answer; it adds no fields to CommonBaseResponse.
 */
package com.telretix.app.Subscription.Model;

import com.telretix.app.response.login.CommonBaseResponse;

public class RefundResponse extends CommonBaseResponse {
}
