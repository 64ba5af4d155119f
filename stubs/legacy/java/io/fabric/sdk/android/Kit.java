// Stand-in for Fabric's Kit (the crash-reporting SDK is not served): a plug-in handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
