// Stand-in for the ad SDK's placement listener (lwfsed.hyq), written from its callers in
// com.zalririx.apppercented.eventlogexmaps.AAtroxMontage.
package lwfsed.hyq;

public interface AdsListener {
    void onDismissed(String place);

    void onError(String place, String message);

    void onLoaded(String place);
}
