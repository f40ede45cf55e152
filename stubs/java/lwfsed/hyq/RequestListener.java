// Stand-in for the ad SDK's init callback (lwfsed.hyq), written from its callers in
// com.zalririx.apppercented.eventlogexmaps.AAtroxMontage.
package lwfsed.hyq;

public interface RequestListener {
    void onFinish(int code, String message);
}
