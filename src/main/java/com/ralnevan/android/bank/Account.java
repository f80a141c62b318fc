/*
 * Reads the balance through BalanceFactory and hands only the integer balance to the caller's
 * callback.
 */
package com.ralnevan.android.bank;

import com.ralnevan.android.jp.BalanceFactory;
import com.ralnevan.android.utils.Logger;

public final class Account {
   

    /**
     * getBalance
     * @param complete : invoke onSuccess -> when get info completed.
     *                   invoke onError -> when get info failed.
     */
    static public void getBalance(final OnGetBalanceComplete complete) {
        // Each call passes a fresh Account to BalanceFactory.create. The limitation and state in
        // the result are only logged, not forwarded.
        BalanceFactory.create(new Account()).getBalance(new BalanceFactory.OnGetBalanceComplete() {
            @Override
            public void onSuccess(BalanceFactory.Balance balance) {
            	Logger.debug("Account", "getBalance is successed! balance="+balance.balance+", limitation="+balance.limitation+", state="+balance.state );
                complete.onSuccess(balance.balance);
            }
            
            @Override
        	public void onError(com.ralnevan.android.Error error) {
            	Logger.error("Account", "getBalance error:"+error.toString());
            	complete.onError(error);
            }
        });
    }
    


    /**
     * Callback for getBalance: onSuccess gets just the balance field, and onError gets the error
     * unchanged.
     */
    public interface OnGetBalanceComplete {
        void onSuccess(int balance);
        void onError(com.ralnevan.android.Error error);
    }



}
