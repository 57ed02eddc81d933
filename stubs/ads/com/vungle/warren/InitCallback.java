// Stand-in for Vungle 6.x InitCallback: the SDK is ready.
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();
}
