// Stand-in for the GDT/YLH SDK (com.qq.e): a self-rendered native ad's data (named in ShanHu's click event only).
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData {
}
