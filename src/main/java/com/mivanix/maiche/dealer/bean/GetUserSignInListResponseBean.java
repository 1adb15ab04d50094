/*
 * Wraps the array of SignInBean records for a sign-in list response; the getter and setter pass
 * the array through unchanged.
 */
package com.mivanix.maiche.dealer.bean;

import java.io.Serializable;

public class GetUserSignInListResponseBean implements Serializable {
	private static final long serialVersionUID = 6653545495688130066L;
	private SignInBean[] SignInList;

    public SignInBean[] getSignInList() {
        return SignInList;
    }

    public void setSignInList(SignInBean[] signInList) {
        SignInList = signInList;
    }
}
