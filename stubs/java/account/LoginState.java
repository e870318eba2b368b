/*
 * Stand-in for the account service's sign-in state: signed in when UserManager holds a user who is not the guest.
 */
package account;

import com.veldania.souyue.utils.UserManager;

public class LoginState {

    public static boolean isLoggedIn() {
        return UserManager.getInstance().getUser().userId() != 0;
    }
}
