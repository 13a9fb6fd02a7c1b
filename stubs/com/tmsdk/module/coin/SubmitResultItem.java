// Stand-in for the TMSDK coin module (com.tmsdk.module.coin): result of one submitted task (the app reads none).
package com.tmsdk.module.coin;

public class SubmitResultItem {
}
