// Stand-in for Firebase (com.google.firebase.iid.InstanceIdResult): the result of
// FirebaseInstanceId.getInstanceId(), holding this install's generated token.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
