/* Stand-in for the eGame manager's init callback. */
package cn.play.egamemanager;

public interface SDKInitCallback {
    void InitSucceed();

    void InitFailed(int errorCode);
}
