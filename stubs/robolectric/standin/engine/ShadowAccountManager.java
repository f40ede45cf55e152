package standin.engine;

import com.brilabex.aura.network.AccountManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for AccountManager: no account; the user name is the e-mail the app gave.
 */
@Implements(AccountManager.class)
public class ShadowAccountManager {

    @Implementation
    protected static void SendUserMail(String email, String name, String source) {
    }

    @Implementation
    protected static String GetUserName() {
        return EngineState.sUserMail;
    }
}
