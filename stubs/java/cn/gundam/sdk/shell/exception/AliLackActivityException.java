// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here).
package cn.gundam.sdk.shell.exception;

/** Thrown when a call gets no activity. */
public class AliLackActivityException extends Exception {
}
