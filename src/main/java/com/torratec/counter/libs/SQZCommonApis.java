package com.torratec.counter.libs;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SQZCommonApis {
    // Device ids that get test ads; SQZActivity.setupAds registers them.
    public static List<String> mListTestDevices = new ArrayList<>();

    public static void showMessage(Context context, String strMessage) {
        Toast.makeText(context, strMessage, Toast.LENGTH_LONG).show();
    }
}
