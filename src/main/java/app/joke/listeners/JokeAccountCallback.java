/*
 * Receives login, profile-logout and account-info events from AccountManager for the joke list and
 * only writes a debug line for each under the JokeAdapter tag; none of the callbacks changes the
 * adapter.
 */
package app.joke.listeners;

import com.bc.account.AccountManager;
import com.bc.account.datalayer.model.AccountInfo;
import com.lornelio.browser.joke.adapter.JokeAdapter;

import app.common.log.Logger;

public class JokeAccountCallback implements AccountManager.Callback {
    public final JokeAdapter jokeAdapter;

    public JokeAccountCallback(JokeAdapter adapter) {
        jokeAdapter = adapter;
    }
    @Override
    public void onLogin() {
        Logger.debug(new Object[]{"JokeAdapter", "onLogin"});
    }

    @Override
    public void onLogoutInUserProfile() {
        Logger.debug(new Object[]{"JokeAdapter", "onLogoutInUserProfile"});
    }

    @Override
    public void accountInfo(AccountInfo accountInfo) {
        Logger.debug(new Object[]{"JokeAdapter", "accountInfo"});
        AccountManager.isLogin();
    }
}
