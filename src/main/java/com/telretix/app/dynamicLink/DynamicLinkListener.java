/*
 * Receives the built share link once GenerateDynamicLink has finished.
 */
package com.telretix.app.dynamicLink;

public interface DynamicLinkListener {
    void OnDynamicLinkSuccessListener(String link);
}
