package com.torbedor.iReader.account;

/**
 * The current user's reading-experience files, set by BaseAccount.setUserName: lexpPath holds the
 * reading records still to upload, sexpPath + ".cache" the experience the server sent back.
 */
public final class AccountFiles {
    public static String lexpPath;
    public static String sexpPath;
}
