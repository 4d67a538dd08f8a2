/*
 * An area list request has no fields beyond AbsMessage.
 */
package com.fennera.lz.tourlibrary.network.req;

import com.fennera.lz.tourlibrary.network.AbsMessage;

public class AllAreaInfoReq extends AbsMessage{
}
