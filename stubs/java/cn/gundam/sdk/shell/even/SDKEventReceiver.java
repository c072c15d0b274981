// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here).
package cn.gundam.sdk.shell.even;

/**
 * Base of an event receiver; its methods marked with Subscribe get the SDK's events.
 */
public abstract class SDKEventReceiver {
}
