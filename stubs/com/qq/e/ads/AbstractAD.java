package com.qq.e.ads;

/**
 * Stand-in for the GDT (Tencent) ad SDK: the base of its ad loaders. The app only probes for this
 * class by name to see whether the SDK is there.
 */
public abstract class AbstractAD {
}
