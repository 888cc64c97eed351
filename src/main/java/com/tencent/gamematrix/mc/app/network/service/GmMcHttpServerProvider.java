/*
 * Keeps the chosen server type, host and scheme in static fields. It hands out one lazily created
 * dynamic proxy of GmMcHttpApiDefine, which turns each method call into a URL string built from
 * that method's annotation. init sets the state, and the proxy reads scheme and host fresh on
 * every call. So init must come before URL building, and a later init changes every URL built
 * after it.
 */
package com.tencent.gamematrix.mc.app.network.service;

import com.tencent.gamematrix.gubase.log.api.GULog;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class GmMcHttpServerProvider
{

  /**
   * Defaults to 0, which is ServerProd, so getServerName returns "prod" before init even though
   * the host is still empty.
   */
  private static int sServerType;

  private static Map<Integer, String> sServerHostMap = new HashMap<Integer, String>()
  {
    {
      put(GmMcServerTypeDefine.ServerProd, "mc-server.example");
      put(GmMcServerTypeDefine.ServerTest, "pre.mc-server.example");
    }
  };

  private static Map<Integer, String> sServerNameMap = new HashMap<Integer, String>()
  {
    {
      put(GmMcServerTypeDefine.ServerProd, "prod");
      put(GmMcServerTypeDefine.ServerTest, "test");
    }
  };

  private static String sServerAddress = "";

  private static boolean sConfigUseHttps = true;

  /**
   * A type missing from sServerHostMap leaves the host null, and the proxy then appends the
   * literal text "null" as the host.
   */
  public static void init(int serverType, boolean useHttps)
  {
    GULog.i("cjc", "http server init type: " + serverType + ", useHttps: " + useHttps);
    sServerType = serverType;
    sConfigUseHttps = useHttps;

    sServerAddress = sServerHostMap.get(serverType);
  }

  public static String getServerHost()
  {
    return sServerAddress;
  }

  public static int getServerType()
  {
    return sServerType;
  }

  public static String getServerName()
  {
    return sServerNameMap.get(sServerType);
  }

  private static String getScheme()
  {
    return sConfigUseHttps ? "https://" : "http://";
  }

  private static volatile GmMcHttpApiDefine sUrlAddressDefineProxy;

  /**
   * Double-checked locking on the volatile field creates a single proxy even when several threads
   * call this at once.
   */
  public static GmMcHttpApiDefine get()
  {
    if (sUrlAddressDefineProxy == null)
    {
      synchronized (GmMcHttpServerProvider.class)
      {
        if (sUrlAddressDefineProxy == null)
        {
          sUrlAddressDefineProxy = createAddressDefineProxy();
        }
      }
    }
    return sUrlAddressDefineProxy;
  }

  // 按方法上的注解拼出完整地址
  private static GmMcHttpApiDefine createAddressDefineProxy()
  {
    return (GmMcHttpApiDefine) Proxy.newProxyInstance(
        GmMcHttpApiDefine.class.getClassLoader(),
        new Class[]{GmMcHttpApiDefine.class},
        new InvocationHandler()
        {
          @Override
          public Object invoke(Object proxy, Method method, Object... args) throws Throwable
          {
            // Methods declared on Object, such as toString or hashCode, run against the handler
            // itself instead of building a URL.
            if (method.getDeclaringClass() == Object.class)
            {
              return method.invoke(this, args);
            }

            StringBuilder sb = new StringBuilder();
            Annotation[] annotations = method.getAnnotations();
            for (Annotation annotation : annotations)
            {
              if (annotation instanceof ApiDefUrl)
              {
                ApiDefUrl apiDefUrl = ((ApiDefUrl) annotation);
                sb.append(getScheme());
                // String.format fills the %s slots from the call arguments in order.
                sb.append(String.format(apiDefUrl.value(), args));
              }
              else if (annotation instanceof ApiDefPath)
              {
                ApiDefPath apiDefPath = ((ApiDefPath) annotation);
                sb.append(getScheme());
                sb.append(getServerHost());
                sb.append(String.format(apiDefPath.value(), args));
              }
            }
            return sb.toString();
          }
        });
  }

}
