/*
 * Picks the free product id by store, once, when the object first loads.
 */
package app.billing

import com.garlano.mytunerlib.MyTunerApp

object ProductIds {

  val freeProductId =
      if (MyTunerApp.getInstance().isHuaweiStore()) "mytuner_huawei_free"
      else "mytuner_android_free"
}
