/*
 * Plain stand-in for the NGVoice SDK's activity (the voice SDK is not rebuilt here): it adds
 * nothing, so the launcher activity carries every method that Unity calls.
 */
package com.netease.ngvoice;

import com.xys.UnityTestActivity;

public class NgvoiceActivity extends UnityTestActivity {
}
