package com.vivo.handoff.appsdk.io;

import com.vivo.handoff.appsdk.device.io.IDataIoControl;

/**
 * Base of the per-app data channels to one device.
 */
public abstract class BaseDataIoControl implements IDataIoControl {
}
