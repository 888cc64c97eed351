/*
 * Integer constants choosing the production (0) or test (1) server for GmMcHttpServerProvider.
 */
package com.tencent.gamematrix.mc.app.network.service;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GmMcServerTypeDefine
{
  int ServerProd = 0;
  int ServerTest = 1;
}
